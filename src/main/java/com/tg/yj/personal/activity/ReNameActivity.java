/*
 * Renames one device channel, named by the ipc_id, cid and ipc_name extras. The input starts with
 * the current name, and a clear button shows only while the trimmed text is non-empty. Tapping the
 * right title text sends a DeviceRequest through PersonManager.doModifyDeviceName. Result 0
 * returns to MainActivity with a refresh extra, result 4 shows its own tip, and any other result
 * shows a generic error.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.DeviceRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.ToolUtils;

public class ReNameActivity extends BaseActivity {
	public static boolean isEnterReNameActivity = false;
	private ImageView iv_inner_title_left;
	private TextView tv_inner_title_center,tv_inner_title_right;
	private EditText inpunewname;
	private ImageButton newnamedelete;
	private int chnId;
	private long ipcId;
	private String ipcName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_rename_activity);
		
		// These use the same extra keys that PhotoSettingActivity sends; missing values default to
		// id 0 and channel 1.
		ipcId = getIntent().getLongExtra("ipc_id", 0);

		chnId = getIntent().getIntExtra("cid", 1);

		ipcName = getIntent().getStringExtra("ipc_name");
		
		
		tv_inner_title_center = (TextView) findViewById(R.id.tv_inner_title_center);
		tv_inner_title_center.setText(R.string.family_modify_name);
		
		tv_inner_title_right = (TextView) findViewById(R.id.tv_inner_title_right);
		tv_inner_title_right.setVisibility(View.VISIBLE);
		// The right-side title text acts as the submit button.
		tv_inner_title_right.setText(R.string.successful);
		
		iv_inner_title_left = (ImageView) findViewById(R.id.iv_inner_title_left);
		iv_inner_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		newnamedelete = (ImageButton)findViewById(R.id.newnamedelete);
		inpunewname = (EditText) findViewById(R.id.inpunewname);
		inpunewname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Visibility depends on the trimmed length, so a name made only of spaces
					// keeps the clear button hidden.
					if(inpunewname.getText().toString().trim().length() > 0){
						newnamedelete.setVisibility(View.VISIBLE);
					}else{
						newnamedelete.setVisibility(View.GONE);
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// The name is set after the watcher is attached, so the watcher runs once and shows the
		// clear button for a non-blank name.
		inpunewname.setText(ipcName);
		
		newnamedelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if(inpunewname.getText().toString().length()>0){
					inpunewname.setText("");
				}
			}
		});
		
		tv_inner_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = inpunewname.getText().toString().trim();
				// A blank trimmed name is rejected before any network check or request.
				if (TextUtils.isEmpty(newName)) {
					ToolUtils.showTip(ReNameActivity.this, R.string.family_rename_hint);
					return;
				}
				
				boolean isConnect = ToolUtils.isNetworkAvailable(ReNameActivity.this);
				if (isConnect) {	
					DeviceRequest req = new DeviceRequest();
					req.setNodeId(ipcId);
					req.setChnId(chnId);
					req.setDeviceName(newName);
					
					PersonManager.getPersonManager().doModifyDeviceName(req, new PDialogListener(ReNameActivity.this) {
						@Override
						public void onPostExecute(int result) {
							super.onPostExecute(result);
							LogUtil.i("result : "+result);
							if (result == 0) {
								ToolUtils.showTip(BaseActivity.getActivity(), R.string.set_successfully);
								Intent mIntent = new Intent();
								mIntent.setClass(ReNameActivity.this, MainActivity.class);
								mIntent.putExtra("device", "refresh");
								// CLEAR_TOP brings back an existing MainActivity and closes the
								// screens above it, this one and the settings screen among them.
								mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								ReNameActivity.this.startActivity(mIntent);
								ReNameActivity.this.finish();
							} else if (result == 4) {
								// 无重命名权限
								ToolUtils.showTip(ReNameActivity.this,R.string.no_rename_permission);
							} else {
								ToolUtils.showTip(ReNameActivity.this,R.string.device_tip_rename_error);
							}
						}
					});
				}else{
					ToolUtils.showTip(ReNameActivity.this, "family_networkconnent", false);
				}
			}
		});
		
	}
}
