/*
 * Shows a device's network settings (MAC, IP, DNS, gateway, port) and switches between a read-only
 * view and an edit view. Each setting has an EditText and a TextView in the same place, and
 * setEditMode shows exactly one of each pair along with the matching header controls. The header
 * edit icon and the header cancel text both flip the isEditMode flag in onClick, so the flag and
 * the screen stay in step only because every switch goes through that toggle. Clicking either
 * checkbox label only makes its checkbox clickable.
 */
package com.tg.yj.personal.activity.device;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.inject.InjectManager;
import com.tg.yj.personal.inject.InjectView;

public class NetWorkConfigActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Filled by InjectManager from the id in the annotation; null until injectView runs in
	 * onCreate.
	 */
	@InjectView(R.id.iv_head_title_left)
	private ImageView rl_head_title_left;

	@InjectView(R.id.tv_head_title_center)
	private TextView tv_head_title_center;

	@InjectView(R.id.iv_head_title_right)
	private ImageView iv_head_title_right;

	@InjectView(R.id.tv_head_title_right)
	private TextView ll_head_title_right;

	@InjectView(R.id.et_mac_address)
	private EditText et_mac_address;

	@InjectView(R.id.tv_mac_address)
	private TextView tv_mac_address;

	@InjectView(R.id.et_ip_address)
	private EditText et_ip_address;

	@InjectView(R.id.tv_ip_address)
	private TextView tv_ip_address;

	@InjectView(R.id.et_dns_address)
	private EditText et_dns_address;

	@InjectView(R.id.tv_dns_address)
	private TextView tv_dns_address;

	@InjectView(R.id.et_gateway)
	private EditText et_gateway;

	@InjectView(R.id.tv_gateway)
	private TextView tv_gateway;

	@InjectView(R.id.et_port)
	private EditText et_port;

	@InjectView(R.id.tv_port)
	private TextView tv_port;

	@InjectView(R.id.cb_auto_get)
	private CheckBox cb_auto_get;

	@InjectView(R.id.tv_auto_get)
	private TextView tv_auto_get;

	@InjectView(R.id.cb_fixed_ip)
	private CheckBox cb_fixed_ip;

	@InjectView(R.id.tv_fixed_ip)
	private TextView tv_fixed_ip;

	@InjectView(R.id.btn_save)
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_config);
		// Must follow setContentView, because injection looks the annotated ids up in the layout
		// just set; setupViews would otherwise dereference null fields.
		InjectManager.getInstance().injectView(this);
		setupViews();
	}

	/**
	 * Wires the listeners and starts in view mode; the visibility set here for cancel, edit and
	 * save is set again by setEditMode(false), which decides the final state.
	 */
	private void setupViews(){
		rl_head_title_left.setOnClickListener(this);
		tv_head_title_center.setText(R.string.set_hard_disk_info);
		ll_head_title_right.setText(R.string.cancel);
		ll_head_title_right.setOnClickListener(this);
		ll_head_title_right.setVisibility(View.GONE);
		iv_head_title_right.setImageResource(R.drawable.icon_edit);
		iv_head_title_right.setOnClickListener(this);
		iv_head_title_right.setVisibility(View.VISIBLE);
		btn_save.setVisibility(View.GONE);
		btn_save.setOnClickListener(this);

		tv_auto_get.setOnClickListener(this);
		tv_fixed_ip.setOnClickListener(this);

		setEditMode(false);
	}

	/**
	 * GONE rather than INVISIBLE lets the visible member of each pair take the layout space. With
	 * true, the cancel text, save button and editors show while the edit icon and labels hide;
	 * false reverses each one.
	 */
	private void setEditMode(boolean isEditMode) {
		if (isEditMode) {
			ll_head_title_right.setVisibility(View.VISIBLE);
			iv_head_title_right.setVisibility(View.GONE);
			btn_save.setVisibility(View.VISIBLE);
			et_mac_address.setVisibility(View.VISIBLE);
			tv_mac_address.setVisibility(View.GONE);
			et_ip_address.setVisibility(View.VISIBLE);
			tv_ip_address.setVisibility(View.GONE);
			et_dns_address.setVisibility(View.VISIBLE);
			tv_dns_address.setVisibility(View.GONE);
			et_gateway.setVisibility(View.VISIBLE);
			tv_gateway.setVisibility(View.GONE);
			et_port.setVisibility(View.VISIBLE);
			tv_port.setVisibility(View.GONE);

		} else {
			btn_save.setVisibility(View.GONE);
			ll_head_title_right.setVisibility(View.GONE);
			iv_head_title_right.setVisibility(View.VISIBLE);
			et_mac_address.setVisibility(View.GONE);
			tv_mac_address.setVisibility(View.VISIBLE);
			et_ip_address.setVisibility(View.GONE);
			tv_ip_address.setVisibility(View.VISIBLE);
			et_dns_address.setVisibility(View.GONE);
			tv_dns_address.setVisibility(View.VISIBLE);
			et_gateway.setVisibility(View.GONE);
			tv_gateway.setVisibility(View.VISIBLE);
			et_port.setVisibility(View.GONE);
			tv_port.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts false, matching the setEditMode(false) call in setupViews; onClick is its only
	 * writer.
	 */
	private boolean isEditMode;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.iv_head_title_right:
		case R.id.tv_head_title_right:
			// The edit icon and the cancel text both land here, so cancel only leaves edit mode;
			// typed text stays in the EditTexts because nothing in this class clears them.
			isEditMode = !isEditMode;
			setEditMode(isEditMode);
			break;
		case R.id.tv_auto_get:
			// Clicking the label turns the checkbox's clickability on; nothing in this class turns
			// it off again.
			cb_auto_get.setClickable(true);
			break;
		case R.id.tv_fixed_ip:
			cb_fixed_ip.setClickable(true);
			break;
		default:
			break;
		}
	}

}
