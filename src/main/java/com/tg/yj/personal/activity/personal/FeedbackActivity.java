/*
 * Feedback form with a 500-character counter and a submit button that is grey and not clickable
 * while the text is empty. Submitting sends the trimmed text, the current time and the app version
 * name through PersonManager. Success shows a tip, clears the text and closes the screen; failure
 * shows a tip and keeps the text.
 */
package com.tg.yj.personal.activity.personal;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.dialog.LoadingDialog;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.request.BaseRespone;
import com.tg.yj.personal.request.FeedBackRequest;
import com.tg.yj.personal.request.MyRequestCallbackObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	Handler handler = new Handler();
	DialogWhiteBGinCenter loadingDialog;
	EditText contentEdit;
	TextView countText;
	TextView commitText;
	int feedbackCount;
	private Runnable dismissRunnable = new Runnable() {

		@Override
		public void run() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_head_title_center)).setText(getResources().getString(R.string.feedback));
		((ImageView) findViewById(R.id.iv_head_title_left)).setOnClickListener(this);
		countText = (TextView) findViewById(R.id.tv_count);
		contentEdit = (EditText) findViewById(R.id.et_feedback_content);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				// Any non-empty text enables the button, even text that is only spaces; trimming
				// happens only when the feedback is sent.
				if (text != null && text.length() > 0) {
					commitText.setBackgroundResource(R.drawable.btn_bg_green_json);
					commitText.setOnClickListener(FeedbackActivity.this);
					commitText.setTextColor(0xFFFFFFFF);
					commitText.setClickable(true);
				} else {
					commitText.setBackgroundResource(R.drawable.btn_bg_gray_json);
					commitText.setTextColor(0xFFEEEEEE);
					commitText.setClickable(false);
				}
				String editable = contentEdit.getText().toString();
				int length = editable.length();
				try {
					// The remaining count can go negative: 510 characters show -10/500 together
					// with the feedback_tip warning.
					feedbackCount = 500 - length;
					countText.setText(String.valueOf(feedbackCount) + "/500");
					if (length > 500) {
						ToolUtils.showTip(FeedbackActivity.this, R.string.feedback_tip);
					}
				} catch (Exception e) {
				}
			}

		});
		// Assigned after the watcher is added but before any text can change, so the watcher never
		// sees commitText as null.
		commitText = (TextView) findViewById(R.id.tv_commit);
		commitText.setOnClickListener(this);
		// Stays disabled until the watcher sees text.
		commitText.setClickable(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.tv_commit:
			submitFeedback();
			break;
		}
	}

	private void submitFeedback() {
		// 发送请求
		if (ToolUtils.isNetworkAvailable(this)) {
			String contentStr = contentEdit.getText().toString();
			FeedBackRequest request = new FeedBackRequest();
			// The back type is left empty, and the time and version name are read at the moment of
			// sending.
			request.setBacktype("");
			request.setTime(ToolUtils.getNowTime());
			request.setSoftversion(ToolUtils.getVersionName(this));
			request.setContent(contentStr.trim());
			request.setLoadingDialog(LoadingDialog.getInstance(this));
			request.setRequestCallback(new MyRequestCallbackObject<BaseRespone>() {

				@Override
				public void onSuccess(BaseRespone baseResponeDate) {
					ToolUtils.showTip(FeedbackActivity.this, R.string.feedback_send_success);
					contentEdit.setText("");
					finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// As the older feedback page did: the platform refused it (e.g. blank text), so
					// say so and keep the form.
					ToolUtils.showTip(FeedbackActivity.this, "submit_false", false);
				}
			});
			PersonManager.getPersonManager().doFeedback(request);
		} else {
			ToolUtils.showTip(this, "family_networkconnent", false);
		}
	}
}
