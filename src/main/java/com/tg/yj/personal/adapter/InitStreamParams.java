/*
 * Carries what a video screen needs to start a stream. This covers the activity and the views that
 * show status, loading progress and video (textview, loadng, loadText, surface, imageControl). It
 * also covers the stream's identifiers: stream kind, user, node, channel, type, time range, login
 * handle and file id. Every member is a plain getter or setter with no checks, so any field is
 * null or 0 until it is set.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.utils.ImageControl;

public class InitStreamParams {
	
	/** init基本参数 */
	private Activity activity;
	private TextView textview;
	private ImageView loadng;
	private TextView loadText;
	private SurfaceView surface;
	private ImageControl imageControl;
	
	/** 视频流类型 */
	private int whatStream; 
	/** 用户ID */
	private String userid; 	
	/** 节点ID */
	private String nid;
	/** 通道号 */
	private int cid;
	/** 类型 */
	private int type;	
	/** 开始时间 */
	private String starttime;	
	/** 结束时间 */
	private String endtime;	
	/**
	 * Both int handles stay 0 until a setter is called.
	 */
	private int loginHandle;
	private int fileId;
	
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public TextView getTextview() {
		return textview;
	}
	public void setTextview(TextView textview) {
		this.textview = textview;
	}
	public ImageView getLoadng() {
		return loadng;
	}
	public void setLoadng(ImageView loadng) {
		this.loadng = loadng;
	}
	public TextView getLoadText() {
		return loadText;
	}
	public void setLoadText(TextView loadText) {
		this.loadText = loadText;
	}
	public int getWhatStream() {
		return whatStream;
	}
	public void setWhatStream(int whatStream) {
		this.whatStream = whatStream;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public SurfaceView getSurface() {
		return surface;
	}
	public void setSurface(SurfaceView surface) {
		this.surface = surface;
	}
	public ImageControl getImageControl() {
		return imageControl;
	}
	public void setImageControl(ImageControl imageControl) {
		this.imageControl = imageControl;
	}
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
}
