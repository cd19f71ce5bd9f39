/*
 * Builds a non-cancelable message dialog from the family_tip_dialog layout, resolving the layout,
 * views and texts by name through ResourceUtils. Callers set title and content, reveal buttons,
 * then call show. Either button dismisses the dialog, clears dialogUtils, and calls
 * callback.callBack(0) when isCallback is true.
 */
package com.tg.yj.personal.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.adapter.CallBackInterface;
import com.tg.yj.personal.adapter.YDialog;

public class YDialogUtils {
	private TextView title, content;
	private Button sure, cancel;
	private YDialog yDialog;
	private Activity mActivity;
	static private YDialogUtils dialogUtils = null;
	
	/**
	 * Each call builds a new instance for BaseActivity.getActivity() and stores it in dialogUtils.
	 */
	public static YDialogUtils getYDialogUtils(){
			return dialogUtils = new YDialogUtils(BaseActivity.getActivity());
	}
	
	public YDialogUtils(Activity activity) {
		mActivity = activity;
		yDialog = new YDialog(activity);

		
		// An unresolved name gives 0; findViewById then returns null and setVisibility below
		// throws.
		View view = activity.getLayoutInflater().inflate(
				ResourceUtils.parseLayoutByResName("family_tip_dialog"), null);
		title = (TextView) view.findViewById(ResourceUtils.parseIdByResName("title"));
		content = (TextView) view.findViewById(ResourceUtils.parseIdByResName("content"));
		sure = (Button) view.findViewById(ResourceUtils.parseIdByResName("sure"));
		cancel = (Button) view.findViewById(ResourceUtils.parseIdByResName("cancel"));

		sure.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		setCancelable(false);
		yDialog.setContentView(view);
	}

	/**
	 * msgId is a string resource name, not text.
	 */
	public void setTilte(String msgId) {
		title.setText(ResourceUtils.parseStringByResName(msgId));
	}

	public void setContentId(String msgId) {
	    content.setText(ResourceUtils.parseStringByResName(msgId));   
	}
	
	public void setContent(String msg) {
	        content.setText(msg);   
	}	

	public void setCancelable(boolean cancel) {
		yDialog.setCancelable(cancel);
	}
	
	/**
	 * Only the cancel button is affected.
	 */
	public void setEnabled(boolean enabled){
		cancel.setEnabled(enabled);
	}
	

	
	public void setNegativeButton(String msgId,final boolean isCallback,final CallBackInterface callback){
		cancel.setVisibility(View.VISIBLE);
		cancel.setText(ResourceUtils.parseStringByResName(msgId));
		cancel.setOnClickListener(new View.OnClickListener() {					
                    public void onClick(View v) {
                        yDialog.dismiss();      
                        dialogUtils = null; 
                      if(isCallback){
                          callback.callBack(0);
                      }
                    }
                });        
	}
	public void setPositiveButton(String msgId,final boolean isCallback,final CallBackInterface callback){
		sure.setVisibility(View.VISIBLE);
		// With no negative button shown, sure gets a centered width of 150 dp (300 px at density
		// 2.0). Calling setNegativeButton first skips this, so call order changes the layout.
		if(cancel.getVisibility()==View.GONE){
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)(150*ToolUtils.getDensity(mActivity)), LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, -5);
			layoutParams.gravity=Gravity.CENTER;
			sure.setLayoutParams(layoutParams);
		}
		sure.setText(ResourceUtils.parseStringByResName(msgId));
		sure.setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v) {
					yDialog.dismiss();
					dialogUtils = null;		
					if(isCallback){
					    callback.callBack(0);
					}
				}
            });
	}

	public void show() {
		yDialog.show();
	}

}
