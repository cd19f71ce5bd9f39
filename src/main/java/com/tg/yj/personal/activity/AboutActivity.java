/*
 * Screen showing the app logo, version name and two collapsible text sections whose check boxes
 * show or hide them. The logo and the rel0 row share one click behaviour: GetUri builds an intent,
 * and the screen starts it only when GetUri.judge returns false. The version text comes from
 * ToolUtils.getVersionName and the logo image from the language type. The title's left arrow
 * closes the screen.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.GetUri;
import com.tg.yj.personal.utils.ToolUtils;

public class AboutActivity extends BaseActivity {

	private ImageView iv_inner_title_left,image_logo;
	private TextView title_text_template,version;
	private RelativeLayout rel0,rea2,rea3;
	private ScrollView sc0,sc1;
	private CheckBox cb__sevice,cb_service_item;
	private TextView tv0,tv1,web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_activity);

		// logo
		image_logo = (ImageView) findViewById(R.id.image);
		// Tapping the logo does the same as tapping the rel0 row further down.
		image_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetUri uri = new GetUri();
				Intent nintent = GetUri.getIntent(AboutActivity.this);
				// startActivity runs only when judge returns false; when it returns true, the tap
				// does nothing.
				boolean bl = GetUri.judge(AboutActivity.this, nintent);
				if (!bl) {
					startActivity(nintent);
				}
			}
		});
		// Runs after the click listener is set, so the logo is clickable whatever image the
		// language selects.
		assignLogoByLocale(image_logo);

		rel0 = (RelativeLayout) findViewById(R.id.rel0);
		rel0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetUri uri = new GetUri();
				Intent nintent = GetUri.getIntent(AboutActivity.this);
				boolean bl = GetUri.judge(AboutActivity.this, nintent);
				if (!bl) {
					startActivity(nintent);
				}
			}
		});
		cb__sevice = (CheckBox) findViewById(R.id.cb_sevice);
		cb_service_item = (CheckBox) findViewById(R.id.cb_service_item);
		version = (TextView) findViewById(R.id.version);
		version.setText(ToolUtils.getVersionName(this));
		iv_inner_title_left = (ImageView) findViewById(R.id.iv_inner_title_left);
		title_text_template = (TextView) findViewById(R.id.tv_inner_title_center);
		title_text_template.setText(R.string._aboutus);
		rea2 = (RelativeLayout) findViewById(R.id.rel2);
		rea3 = (RelativeLayout) findViewById(R.id.rel3);
		sc0 = (ScrollView) findViewById(R.id.sc0);
		sc1 = (ScrollView) findViewById(R.id.sc1);
		tv0 = (TextView) findViewById(R.id.tv0);
		tv1 = (TextView) findViewById(R.id.tv1);
		iv_inner_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each check box drives its own ScrollView and TextView pair. Checked makes them VISIBLE
		// and unchecked makes them GONE, so the hidden section takes no layout space.
		cb__sevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sc0.setVisibility(View.VISIBLE);
					tv0.setVisibility(View.VISIBLE);
				}else{
					sc0.setVisibility(View.GONE);
					tv0.setVisibility(View.GONE);
				}
			}
		});

		cb_service_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sc1.setVisibility(View.VISIBLE);
					tv1.setVisibility(View.VISIBLE);
				}else{
					sc1.setVisibility(View.GONE);
					tv1.setVisibility(View.GONE);
				}
			}
		});
		web = (TextView) findViewById(R.id.web);
		// Gives the web text view focus once the screen is built.
		web.requestFocus();
	}

	/**
	 * Language types 1 and 2 both set the same drawable as background; any other value keeps the
	 * background from the layout.
	 */
	private void assignLogoByLocale(ImageView view) {
		if (ToolUtils.getLanguageType(this) == 1) {
			view.setBackgroundResource(R.drawable.yuanjian_logo);
		} else if (ToolUtils.getLanguageType(this) == 2) {
			view.setBackgroundResource(R.drawable.yuanjian_logo);
		}
	}
}
