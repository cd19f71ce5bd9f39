/*
 * Form that adds a contact with a name and phone number to the local DatabaseStore. The add button
 * runs its checks in order: name present, phone present, phone format per ToolUtils.isPhone, and
 * phone not already stored. The first check that fails shows its tip and stops without saving. On
 * success the contact is saved, tagged with the current account when a user is logged in, then
 * result code 0 is set and the screen closes.
 */
package com.tg.yj.personal.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.entity.ContactsInfo;
import com.tg.yj.personal.utils.ToolUtils;

public class AddContactActivity extends BaseActivity implements OnClickListener {

	private EditText phoneEdit;
	private EditText nameEdit;

	private void initViews() {
		//取消
		ImageView leftImageView = (ImageView) findViewById(R.id.iv_head_title_left);
		leftImageView.setOnClickListener(this);
		//添加
		TextView titleText = (TextView) findViewById(R.id.tv_head_title_center);
		titleText.setText(R.string.add_frend);
		titleText.setTextColor(getResources().getColor(R.color.white));

		phoneEdit = (EditText) findViewById(R.id.friend_phone);
		nameEdit = (EditText) findViewById(R.id.friend_name);

		Button addButton = (Button) findViewById(R.id.btn_add_friend);
		addButton.setOnClickListener(this);

		// NameTextWatcher is given this activity and watches the name field.
		nameEdit.addTextChangedListener(new NameTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			AddContactActivity.this.finish();
			break;
		case R.id.btn_add_friend:
			//确认
			if(TextUtils.isEmpty(nameEdit.getText())){
				ToolUtils.showTip(AddContactActivity.this, R.string.dial_name_hint);
				break;
			}
			if(TextUtils.isEmpty(phoneEdit.getText())){
				ToolUtils.showTip(AddContactActivity.this, R.string.dial_phone_hint);
				break;
			}
			if(!ToolUtils.isPhone(phoneEdit.getText().toString())){
				ToolUtils.showTip(AddContactActivity.this, R.string.right_phone);
				break;
			}
			// The duplicate test uses only the phone number, on the untrimmed text.
			if(DatabaseStore.getInstance(AddContactActivity.this).isExist(phoneEdit.getText().toString())){
				ToolUtils.showTip(AddContactActivity.this, R.string.phone_exist);
				break;
			}
			ContactsInfo info=new ContactsInfo();
			// Stored name and phone are trimmed.
			info.setName(nameEdit.getText().toString().trim());
			info.setPhone(phoneEdit.getText().toString().trim());
			// With no current user, the contact is saved with no account set.
			if(TgApplication.getCurrentUser() != null)
				info.setAccount(TgApplication.getCurrentUser().getAccount());
			DatabaseStore.getInstance(AddContactActivity.this).addContacts(info);
			// The launching screen receives result code 0 from this.
			AddContactActivity.this.setResult(0);
			AddContactActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts);
		initViews();
	}
}
