/*
 * Collects free-text feedback and submits it through PersonManager when the title's right button
 * is tapped. A submission needs a network connection and non-empty text. A result of 0 closes the
 * screen and any other result shows a failure tip, which leaves the text in place for another try.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.FeedBackRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * 
 * Feedback page
 * 
 * 
 * */

public class FeedBackActivity extends BaseActivity {
	private EditText suggest_edt;
	private TextView tv_inner_title_right;
	private TextView tv_inner_title_center;
	private ImageView iv_inner_title_left;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_activity);
		
		iv_inner_title_left = (ImageView) findViewById(R.id.iv_inner_title_left);
		iv_inner_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		suggest_edt = (EditText) findViewById(R.id.suggest_edt);
		tv_inner_title_center = (TextView) findViewById(R.id.tv_inner_title_center);
		tv_inner_title_center.setText(R.string.more_advice);

		tv_inner_title_right = (TextView) findViewById(R.id.tv_inner_title_right);
		tv_inner_title_right.setVisibility(View.VISIBLE);
		tv_inner_title_right.setText(R.string.successful);
		tv_inner_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交反馈信息给服务器
				if (ToolUtils.isNetworkAvailable(FeedBackActivity.this)) {
					String _content = suggest_edt.getText().toString();
					// The emptiness test runs on the untrimmed text, and trimming applies only to
					// the content that is sent.
					if (TextUtils.isEmpty(_content)) {
						ToolUtils.showTip(FeedBackActivity.this, "hint_feed_back", false);
						return;
					} else {
						FeedBackRequest req=new FeedBackRequest();
						// The request carries an empty feedback type, the current time from
						// ToolUtils.getNowTime and the app's version name.
						req.setSzBackType("");
						req.setSzTime(ToolUtils.getNowTime());
						req.setSzSoftVersion(ToolUtils.getVersionName(FeedBackActivity.this));
						req.setSzContent(_content.trim());
						PersonManager.getPersonManager().doFeedback(req, new PDialogListener(FeedBackActivity.this){
							@Override
							public void onPostExecute(int result) {
								// The super call runs PDialogListener's own handling before the
								// result is checked. Result 0 counts as success.
								super.onPostExecute(result);
								if(0==result){
									finish();
								}else{
									ToolUtils.showTip(FeedBackActivity.this, "submit_false", false);
								}
							}
						});
					}
				} else {
					ToolUtils.showTip(FeedBackActivity.this, "family_networkconnent", false);
					return;
				}
			}
		});
	}

}
