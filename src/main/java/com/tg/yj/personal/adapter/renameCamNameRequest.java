package com.tg.yj.personal.adapter;

/**
 * Renames a camera of the user.
 */
public class renameCamNameRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * Account the camera belongs to; with nid and cid it picks the one camera whose name becomes
	 * camname.
	 */
	private String userName;
	/** node id of the camera */
	private String nid;
	/** channel */
	private int cid;
	/** the new name */
	private String camname;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getCamname() {
		return camname;
	}

	public void setCamname(String camname) {
		this.camname = camname;
	}
}
