/*
 * Shows the app's about page: logo, name, version, contact details, links to three notices, and a
 * share dialog. initViews runs from onCreate after setContentView, looks up each view by id, fills
 * text from string resources and makes this activity the click listener of the clickable views.
 * onClick routes by view id. The share icon and the phone number each open a bottom
 * DialogWhiteBGinBottom set up for that action, the website and email open other apps, and the
 * three notices open ProtocolActivity with a type number. onActivityResult forwards results to
 * UMShareAPI.
 */
package com.tg.yj.personal.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.DialogWhiteBGinBottom;
import com.umeng.socialize.UMShareAPI;

public class AboutActivity extends BaseActivity implements OnClickListener {

	/**
	 * View fields filled by initViews; null until onCreate has run it.
	 */
	ImageView titleLeftIcon;
	TextView titleText;
	ImageView titleRightIcon;
	ImageView logoImage;
	TextView appNameText;
	TextView versionText;
	TextView telephoneText;
	TextView websiteText;
	TextView emailText;
	TextView serviceTermsText;
	TextView useNoticeText;
	TextView privacyNoticeText;

	/**
	 * Rebuilt by createDialog on each share or phone click.
	 */
	DialogWhiteBGinBottom shareDialog;
	@SuppressLint("SetTextI18n")
	private void initViews(){
		titleLeftIcon = (ImageView) findViewById(R.id.iv_head_title_left);
		titleText = (TextView) findViewById(R.id.tv_head_title_center);
		titleRightIcon = (ImageView) findViewById(R.id.iv_head_title_right);

		// The right header icon is made visible here and shows a share icon.
		titleRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_share));
		titleRightIcon.setVisibility(View.VISIBLE);

		titleText.setText(getResources().getString(R.string.about));

		titleLeftIcon.setOnClickListener(this);
		titleRightIcon.setOnClickListener(this);

		logoImage = (ImageView) findViewById(R.id.iv_app_logo);
		appNameText = (TextView) findViewById(R.id.tv_app_name);
		versionText = (TextView) findViewById(R.id.tv_app_version);

		logoImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_about_app));
		appNameText.setText(getResources().getString(R.string.app_name_1));
		// The version line is the version_namber label followed directly by
		// ToolUtils.getVersionName's result, with no separator.
		versionText.setText(getResources().getString(R.string.version_namber)+ ToolUtils.getVersionName(AboutActivity.this));

		telephoneText = (TextView) findViewById(R.id.tv_app_telephone_value);
		websiteText = (TextView) findViewById(R.id.tv_app_website_value);
		emailText = (TextView) findViewById(R.id.tv_app_email_value);
		// onClick later reads these same TextViews back, so the text set here becomes the dialed
		// number, the opened address and the mail recipient.
		telephoneText.setText(getResources().getString(
				R.string.official_telephone_url));
		websiteText.setText(getResources().getString(
				R.string.official_website_url));
		emailText.setText(getResources()
				.getString(R.string.official_email_url));
		telephoneText.setOnClickListener(this);
		websiteText.setOnClickListener(this);
		emailText.setOnClickListener(this);

		serviceTermsText = (TextView) findViewById(R.id.tv_app_service_terms);
		useNoticeText = (TextView) findViewById(R.id.tv_app_use_notice);
		privacyNoticeText = (TextView) findViewById(R.id.tv_app_privacy_notice);
		serviceTermsText.setText(getResources().getString(R.string.app_name_1)
				+ getResources().getString(R.string.service_terms));
		useNoticeText.setText(getResources().getString(R.string.app_name_1)
				+ getResources().getString(R.string.use_notice));
		privacyNoticeText.setText(getResources().getString(R.string.app_name_1)
				+ getResources().getString(R.string.privacy_notice));
		// Underlined; each of the three opens ProtocolActivity when clicked.
		serviceTermsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		useNoticeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyNoticeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		serviceTermsText.setOnClickListener(this);
		useNoticeText.setOnClickListener(this);
		privacyNoticeText.setOnClickListener(this);
	}

	private void createDialog() {

		// Drops any earlier dialog so that each click sets up a newly built one rather than the
		// one from a previous click.
		if (shareDialog != null) {
			shareDialog = null;
		}
		shareDialog = new DialogWhiteBGinBottom(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to UMShareAPI after the base handling.
		UMShareAPI.get(AboutActivity.this).onActivityResult(
				requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.iv_head_title_right:
			createDialog();
			// The two share buttons and the short-message button only dismiss the dialog.
			shareDialog.setPositiveButton1(R.string.wechat,
					new DialogWhiteBGinBottom.ClickListener() {
						@Override
						public boolean onClick() {

							shareDialog.dismiss();
							//分享

							return false;
						}
					});
			shareDialog.setPositiveButton2(R.string.wechat_moments,
					new DialogWhiteBGinBottom.ClickListener() {
						@Override
						public boolean onClick() {
							//分享
							shareDialog.dismiss();
							return false;
						}
					});
			shareDialog.setPositiveButton3(R.string.short_message, new DialogWhiteBGinBottom.ClickListener() {
				@Override
				public boolean onClick() {

					shareDialog.dismiss();
					return false;
				}
			});
			shareDialog.setCancelButton(R.string.cancel, new DialogWhiteBGinBottom.ClickListener() {
				@Override
				public boolean onClick() {
					shareDialog.dismiss();
					return false;
				}
			});

			shareDialog.show();
			break;
		case R.id.tv_app_telephone_value:
			createDialog();
			shareDialog.setPositiveButton1(R.string.call,  R.drawable.icon_call,
					new

							DialogWhiteBGinBottom.ClickListener() {

								@Override
								public boolean onClick() {
									// Places the call directly with ACTION_CALL to the number
									// shown in telephoneText; Android allows this only when the
									// app holds the CALL_PHONE permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri.parse("tel:"
													+ telephoneText.getText()
															.toString()));
									startActivity(intent);
									return false;
								}
							});
			shareDialog.setCancelButton(R.string.cancel,
					new DialogWhiteBGinBottom.ClickListener() {

						@Override
						public boolean onClick() {

							shareDialog.dismiss();
							return false;
						}
					});
			shareDialog.show();
			break;
		case R.id.tv_app_website_value:
			// ACTION_VIEW needs the text to be a full URI with a scheme so that a browser can
			// resolve it.
			Uri uri = Uri.parse(websiteText.getText().toString());
			Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			break;
		case R.id.tv_app_email_value:
			// The recipient goes in the mailto URI; cc, subject and body are empty, and
			// createChooser lets the user pick a mail app, with select_email_tip as the title.
			Uri emailUri = Uri.parse("mailto:" + emailText.getText().toString());
			String[] email = { "" };
			Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
			intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
			intent.putExtra(Intent.EXTRA_SUBJECT, ""); // 主题
			intent.putExtra(Intent.EXTRA_TEXT, ""); // 正文
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.select_email_tip)));
			break;
		case R.id.tv_app_service_terms:
			// Reuses the intent variable declared in the email case; all cases share one switch
			// scope, so plain assignment compiles even when that case did not run. Types 2, 3 and
			// 4 under EXTRA_TYPEA_CTIVITY mark service terms, use notice and privacy notice, and
			// the key must match the one ProtocolActivity reads.
			intent = new Intent(AboutActivity.this, ProtocolActivity.class);
			intent.putExtra("EXTRA_TYPEA_CTIVITY", 2);
			startActivity(intent);
			break;
		case R.id.tv_app_use_notice:
			intent = new Intent(AboutActivity.this, ProtocolActivity.class);
			intent.putExtra("EXTRA_TYPEA_CTIVITY", 3);
			startActivity(intent);
			break;
		case R.id.tv_app_privacy_notice:
			intent = new Intent(AboutActivity.this, ProtocolActivity.class);
			intent.putExtra("EXTRA_TYPEA_CTIVITY", 4);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// initViews must follow setContentView because it uses findViewById.
		initViews();
	}
}
