/*
 * Shows the help layout titled with the more-help string; the back icon in the title bar just
 * finishes the activity.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;

public class ProtocolActivity extends BaseActivity{
	private ImageView iv_inner_title_left;
	private TextView tv_inner_title_center;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_activity);
		tv_inner_title_center = (TextView) findViewById(R.id.tv_inner_title_center);
		tv_inner_title_center.setText(R.string.more_help);
		iv_inner_title_left = (ImageView) findViewById(R.id.iv_inner_title_left);
		iv_inner_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
