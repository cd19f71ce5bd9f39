/*
 * Screen for entering or editing one channel's name, manufacturer type, IP, port and description,
 * in one of three modes chosen by the EXTRA_ACTIVITY_TYPE intent extra. onCreate injects the
 * annotated views, reads the mode and an optional serialized ChannelEntity, then initViews sets
 * the title, the button text and which fields are editable for that mode. fillData then copies the
 * entity into the fields. The save button calls saveConfig, which sends a request only in modify
 * mode.
 */
package com.tg.yj.personal.activity.device;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.entity.ChannelEntity;
import com.tg.yj.personal.inject.InjectManager;
import com.tg.yj.personal.inject.InjectView;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.request.SetIPCDeviceConfigRequest;

public class AddChannelActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Mode values passed in EXTRA_ACTIVITY_TYPE; initViews switches on them, and any other value
	 * leaves the title and button texts as the layout defines them.
	 */
	public static final int TYPE_ACTIVITY_ADD = 0;
	public static final int TYPE_ACTIVITY_MODIFY = 1;
	public static final int TYPE_ACTIVITY_AUTO_ADD = 2;

	/**
	 * Intent extra keys; EXTRA_CHANNEL_ENTITY must hold a serializable ChannelEntity, because
	 * onCreate casts it directly.
	 */
	public static final String EXTRA_ACTIVITY_TYPE = "EXTRA_ACTIVITY_TYPE";
	public static final String EXTRA_CHANNEL_ENTITY = "EXTRA_CHANNEL_ENTITY";

	// title
	@InjectView(R.id.iv_head_title_left)
	private ImageView backButton;
	@InjectView(R.id.tv_head_title_center)
	private TextView titleView;

	// body
	@InjectView(R.id.et_channel_name)
	private EditText channelNameEdit;
	@InjectView(R.id.sp_fac_type)
	private Spinner facTypeSpinner;
	@InjectView(R.id.et_ip)
	private EditText ipEdit;
	@InjectView(R.id.et_port)
	private EditText portEdit;
	@InjectView(R.id.et_decs)
	private EditText descEdit;

	@InjectView(R.id.iv_pull_down)
	private ImageView pullDownButton;

	// save
	@InjectView(R.id.btn_save)
	private Button saveButton;

	// pass in value
	private ChannelEntity channelEntity;

	/**
	 * Add mode is the default, and also the fallback when the intent lacks the extra.
	 */
	private int activityType = TYPE_ACTIVITY_ADD;

	private Matrix matrix = new Matrix();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_channel);

		// Must run after setContentView so the @InjectView fields resolve against the inflated
		// layout, since initViews dereferences them.
		InjectManager.getInstance().injectView(this);

		activityType = getIntent().getIntExtra(EXTRA_ACTIVITY_TYPE, TYPE_ACTIVITY_ADD);

		// May be null, which fillData tolerates, but modify mode needs this extra because
		// saveConfig reads channelEntity.id.
		channelEntity = (ChannelEntity) getIntent().getSerializableExtra(EXTRA_CHANNEL_ENTITY);

		// initViews must come before fillData so the spinner already has its adapter when
		// setSelection is applied.
		initViews();
		fillData();
	}

	boolean modified = false;

	private void initViews() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		facTypeSpinner.setAdapter(getSpinnerAdapter());
		facTypeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

		switch (activityType) {
		case TYPE_ACTIVITY_ADD:
			titleView.setText(R.string.add_device);
			saveButton.setText(R.string.sure);
			pullDownButton.setOnClickListener(this);
			break;
		case TYPE_ACTIVITY_MODIFY:
			titleView.setText(R.string.modify_device);
			saveButton.setText(R.string.save);
			pullDownButton.setOnClickListener(this);
			break;
		// Auto-add locks the name, IP and manufacturer type to the values filled from the entity
		// and leaves port and description editable; hiding the pull-down arrow removes the other
		// way to open the spinner.
		case TYPE_ACTIVITY_AUTO_ADD:
			titleView.setText(R.string.add_device);
			saveButton.setText(R.string.add);
			channelNameEdit.setEnabled(false);
			channelNameEdit.setFocusable(false);

			ipEdit.setEnabled(false);
			ipEdit.setFocusable(false);

			pullDownButton.setVisibility(View.GONE);
			facTypeSpinner.setClickable(false);
			break;
		}
	}

	/**
	 * 将通道信息填充到界面中
	 */
	private void fillData() {
		if (channelEntity != null) {
			channelNameEdit.setText(channelEntity.name);
			ipEdit.setText(channelEntity.ip);
			descEdit.setText(channelEntity.describe);
			portEdit.setText(channelEntity.port);
			// facType is used as a position in the fac_type string array, so it must lie within
			// that array's bounds.
			facTypeSpinner.setSelection(channelEntity.facType);
		}
	}

	/**
	 * 修改模式下提交通道配置请求
	 */
	private void saveConfig() {
		switch (activityType) {
		case TYPE_ACTIVITY_MODIFY:
			// The request targets the channel by the passed entity's id and is dispatched through
			// the PersonManager singleton.
			SetIPCDeviceConfigRequest req = new SetIPCDeviceConfigRequest();
			req.setCid(channelEntity.id);
			req.setStrJson("");
			PersonManager.getPersonManager().doSetIPCDeviceConfigReq(req);
			break;
		}
	}

	/**
	 * Builds the manufacturer-type choices from R.array.fac_type, using one layout for the closed
	 * spinner and another for the drop-down rows.
	 */
	public ArrayAdapter getSpinnerAdapter() {
		String[] values = getResources().getStringArray(R.array.fac_type);

		ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.stytle_spinner, values);
		adapter.setDropDownViewResource(R.layout.item_spinner);

		return adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.iv_pull_down:
			// Opens the spinner's drop-down as if the spinner itself were tapped; this listener is
			// attached only in add and modify modes.
			facTypeSpinner.performClick();
			break;
		case R.id.btn_save:
			saveConfig();
			break;
		}
	}

}
