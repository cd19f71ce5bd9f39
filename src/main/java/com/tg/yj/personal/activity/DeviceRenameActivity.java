/*
 * Edits the name of an existing device channel and submits the change. onCreate reads the device
 * id, channel id and current name from the intent, and initViews prefills the name box with that
 * name when one is present. The finish button checks the text and the network connection, then
 * sends a DeviceRequest through PersonManager's modify-name call, with a ModifyDeviceNameCallback
 * taking the result. A static helper removes a fixed set of characters from a string.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.dialog.LoadingDialog;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.request.DeviceRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DeviceRenameActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	private Button finishButton;
	private EditText nameEdit;
	
	private long ipcId;
	/**
	 * Both ids default to 0 when the extras are missing and are copied straight into the request's
	 * node and channel.
	 */
	private int channelId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_name);
		ipcId = getIntent().getLongExtra("ipcId",0);
		channelId = getIntent().getIntExtra("cId",0);
		deviceName = getIntent().getStringExtra("deviceName");
		initViews();
	}

	/**
	 * Assigned in onCreate before initViews runs, so it is already set when the edit box is
	 * prefilled; a null leaves the box empty.
	 */
	private String deviceName;
	private void initViews()
	{
		backButton=(ImageView)findViewById(R.id.iv_head_title_left);
		backButton.setOnClickListener(this);
		
		titleView=(TextView)findViewById(R.id.tv_head_title_center);
		titleView.setText(getString(R.string.device_rename));
		
		finishButton = (Button)findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);
		
		nameEdit = (EditText)findViewById(R.id.et_device_name);
		if (deviceName != null) {
			nameEdit.setText(deviceName);
		}
	}
	/** 
	 * 过滤特殊字符 
	 */  
	public static String stringFilter(String str) throws PatternSyntaxException {  
	    // The Java literal yields a character class of slash, colon (the backslash only escapes
	    // it), asterisk, question mark, both angle brackets, pipe, double quote, newline and tab.
	    String regEx="[/\\:*?<>|\"\n\t]"; 
	    Pattern p = Pattern.compile(regEx);  
	    Matcher m = p.matcher(str);  
	    // Every match is removed rather than replaced: cam/1:a? becomes cam1a.
	    return m.replaceAll("");  
   }  
	int maxNameLength = 200;
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.btn_finish:	
			if(TextUtils.isEmpty(nameEdit.getText()))
			{
				ToolUtils.showTip(this, R.string.device_name_null);
				break;
			}
			
			if(ToolUtils.isNetworkAvailable(this))
			{
				DeviceRequest motion = new DeviceRequest();
				// Unlike the add flow, no serial or device type is set; node, channel and the new
				// name are all the request carries.
				motion.setNodeId(ipcId);
				motion.setChnId(channelId);
				motion.setDeviceName(nameEdit.getText().toString());
				motion.setLoadingDialog(LoadingDialog.getInstance(this));
				motion.setRequestCallback(new ModifyDeviceNameCallback(this));
				PersonManager.getPersonManager().doModifyDeviceName(motion);
			}
			else
			{
				ToolUtils.showTip(this, "family_networkconnent", false);
			}
			
			break;
		}
	}
	
}
