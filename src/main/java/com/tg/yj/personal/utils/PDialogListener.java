/*
 * Holds a progress dialog and its handler; dismissPD drops queued handler messages with what 0,
 * then closes the dialog, and onPostExecute logs the result before calling dismissPD.
 */
package com.tg.yj.personal.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;

import com.tg.yj.personal.entity.ResultInfo;
import com.tg.yj.personal.utils.LogUtil;

public class PDialogListener {
	Dialog progressDialog;

	@SuppressLint("HandlerLeak")
	Handler handler = new PDialogHandler(this);

	public void dismissPD(){
		handler.removeMessages(0);
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// Cleared even when it was not showing, so isShowing returns false afterwards.
		progressDialog = null;
	}
	
	public boolean isShowing(){
		if(progressDialog!=null){
			return progressDialog.isShowing();
		}	
		return false;
	}
	public void onPostExecute(ResultInfo result) {
		LogUtil.i("aaaaaaaaaaaa pd result"+result.toString());
		dismissPD();
	}

}
