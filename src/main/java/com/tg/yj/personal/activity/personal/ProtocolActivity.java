/*
 * Shows a title and a block of text chosen by the int extra EXTRA_TYPE_ACTIVITY. The register
 * protocol and help pages read UTF-8 raw resources, three other types show text fixed in code, and
 * message notices show a title and content passed as extras. readIntentType must run before
 * initView, because initView switches on the static typeActivity. Only the register protocol shows
 * agree and disagree buttons, which return the choice in EXTRA_AGREE_PROTOCOL.
 */
package com.tg.yj.personal.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_TYPE_ACTIVITY = "EXTRA_TYPEA_CTIVITY";
	public static final int TYPE_REGISTER_PROTOCOL = 0;
	public static final int TYPE_HELPER = 1;
	public static final int TYPE_SERVICE_ITEMS = 2;
	public static final int TYPE_USE_NOTICE = 3;
	public static final int TYPE_PRIVACY_NOTICE = 4;
	public static final int TYPE_NOTIFI_MASSAGE = 5;
	/**
	 * Static, so it holds the type of the most recently created instance. A missing extra gives 0,
	 * which is the register protocol.
	 */
	public static int typeActivity = 0;

	public static final String EXTRA_AGREE_PROTOCOL = "EXTRA_AGREE_PROTOCOL";
	public static final String EXTRA_MESSAGE_CONTENT = "EXTRA_MESSAGE_CONTENT";
	public static final String EXTRA_MESSAGE_TITLE = "EXTRA_MESSAGE_TITLE";

	private void readIntentType() {
		if (getIntent() != null) {
			typeActivity = getIntent().getIntExtra(EXTRA_TYPE_ACTIVITY, 0);
		}

	}

	private void initView() {
		TextView centerText = (TextView) findViewById(R.id.tv_head_title_center);
		TextView conentText = (TextView) findViewById(R.id.tv_protocol_content);

		ImageView leftImage = (ImageView) findViewById(R.id.iv_head_title_left);
		leftImage.setOnClickListener(this);
		switch (typeActivity) {
		case TYPE_REGISTER_PROTOCOL:
			centerText.setText(R.string.regist_protocol);
			conentText
					.setText(getString(getResources().openRawResource(
							R.raw.register)));

			// Only this type shows the bottom bar and wires the agree and disagree buttons. Other
			// types never reach those click cases.
			findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
			TextView unAgree = (TextView) findViewById(R.id.tv_un_agree);
			unAgree.setOnClickListener(this);
			TextView agree = (TextView) findViewById(R.id.tv_agree);
			agree.setOnClickListener(this);
			break;
		case TYPE_HELPER:
			conentText.setText(getString(getResources().openRawResource(
					R.raw.helper)));
			centerText.setText(R.string.help_center);
			break;
		case TYPE_SERVICE_ITEMS:
			// This text is set directly in code rather than loaded from a raw resource or strings.
			conentText.setText("服务条款文案未提供");
			centerText.setText(R.string.service_terms);
			break;
		case TYPE_USE_NOTICE:
			conentText.setText("使用须知文案未提供");
			centerText.setText(R.string.use_notice);
			break;
		case TYPE_PRIVACY_NOTICE:
			conentText.setText("隐私声明文案未提供");
			centerText.setText(R.string.privacy_notice);
			break;
		case TYPE_NOTIFI_MASSAGE:
			// Both extras come from MessageListActivity. If an extra is missing, a null text is
			// passed to setText.
			String msgContent = getIntent().getStringExtra(
					EXTRA_MESSAGE_CONTENT);
			String msgTitle = getIntent().getStringExtra(EXTRA_MESSAGE_TITLE);
			conentText.setText(msgContent);
			centerText.setText(msgTitle);
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the stream as UTF-8 line by line and ends each line with "\n". For example, "a\r\nb"
	 * becomes "a\nb\n". A read error keeps the text read so far.
	 */
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Returns "" when the UTF-8 reader could not be created.
		if (inputStreamReader == null)
			return "";

		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuilder sb = new StringBuilder("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		readIntentType();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The launching intent is reused as the result intent with EXTRA_AGREE_PROTOCOL added.
		// Both buttons set the same result code, so callers tell the choices apart only by that
		// boolean extra.
		Intent intent = getIntent();
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.tv_un_agree:
			intent.putExtra(EXTRA_AGREE_PROTOCOL, false);
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.tv_agree:
			intent.putExtra(EXTRA_AGREE_PROTOCOL, true);
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		default:
			break;
		}

	}
}
