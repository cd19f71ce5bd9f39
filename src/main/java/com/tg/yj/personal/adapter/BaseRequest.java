package com.tg.yj.personal.adapter;

import java.io.Serializable;

/**
 * 父request类。是call命令的基类。 
 */
public class BaseRequest implements Serializable{
	/**
	 * Fixed serialVersionUID keeps serialized subclasses compatible across builds.
	 */
	private static final long serialVersionUID = 7244570891935767236L;
	private long handle;

	public long getHandle() {
		return handle;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}
	
	
}
