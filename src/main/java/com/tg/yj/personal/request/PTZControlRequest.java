/*
 * Pan-tilt-zoom command request: login handle, node id, channel id and an int command code, with
 * the known codes collected in the nested PTZCMD class. Unlike the other requests here it declares
 * no serialVersionUID, so if it is serialized the JVM computes one from the class shape.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 云台控制
 *
 */
public class PTZControlRequest extends BaseRequest {

	/**
	 * PTZ控制命令码定义
	 */
	public class PTZCMD {
		/**
		 * The codes group by kind, per their notes: 2–7 power switches, 11–16 zoom, focus and
		 * iris, 21–29 pan and tilt movement, and 30–32 GOTO_PRESET, RUN_SEQ and STOP_SEQ; the gaps
		 * have no constant in this class.
		 */
		public final static int LIGHT_PWRON	= 2;	/* 接通灯光电源 */
		public final static int WIPER_PWRON	= 3;	/* 接通雨刷开关 */
		public final static int FAN_PWRON	= 4;	/* 接通风扇开关 */
		public final static int HEATER_PWRON = 5;	/* 接通加热器开关 */
		public final static int AUX_PWRON1 	= 6;	/* 接通辅助设备开关 */
		public final static int AUX_PWRON2 	= 7;	/* 接通辅助设备开关 */
		public final static int ZOOM_IN 	= 11;	/* 焦距变大(倍率变大) */
		public final static int ZOOM_OUT 	= 12;	/* 焦距变小(倍率变小) */
		public final static int FOCUS_NEAR 	= 13;	/* 焦点前调 */
		public final static int FOCUS_FAR 	= 14;	/* 焦点后调 */
		public final static int IRIS_OPEN 	= 15;	/* 光圈扩大 */
		public final static int IRIS_CLOSE 	= 16;	/* 光圈缩小 */
		public final static int TILT_UP 	= 21;	/* 云台上仰 */
		public final static int TILT_DOWN	= 22;	/* 云台下俯 */
		public final static int PAN_LEFT	= 23;	/* 云台左转 */
		public final static int PAN_RIGHT	= 24;	/* 云台右转 */
		public final static int UP_LEFT 	= 25;	/* 云台上仰和左转 */
		public final static int UP_RIGHT 	= 26;	/* 云台上仰和右转 */
		public final static int DOWN_LEFT 	= 27;	/* 云台下俯和左转 */
		public final static int DOWN_RIGHT 	= 28;	/* 云台下俯和右转 */
		public final static int PAN_AUTO 	= 29;	/* 云台左右自动扫描 */
		public final static int GOTO_PRESET = 30;	/* 转到预置点 */
		public final static int RUN_SEQ		= 31;
		public final static int STOP_SEQ	= 32;	/* 停止云台动作*/
	}
	
	private int loginHandle;
	private long nodeId;
	private int chnId;
	/**
	 * Any int is accepted, because nothing checks it against the PTZCMD constants;
	 * setCmd(PTZCMD.ZOOM_IN) and setCmd(99) both store the value unchanged.
	 */
	private int cmd;
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public long getNodeId() {
		return nodeId;
	}
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}
	public int getChnId() {
		return chnId;
	}
	public void setChnId(int chnId) {
		this.chnId = chnId;
	}
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
}
