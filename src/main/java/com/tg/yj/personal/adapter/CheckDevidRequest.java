package com.tg.yj.personal.adapter;

/**
 * Asks whether a camera id is known to the platform.
 */
public class CheckDevidRequest extends BaseRequest {
	/**
	 * Keep this value while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** camera id */
	private String devid;
	/** where the check comes from */
	private int checkFrom;

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public int getCheckFrom() {
		return checkFrom;
	}

	public void setCheckFrom(int checkFrom) {
		this.checkFrom = checkFrom;
	}
}
