/*
 * Plain channel descriptor with a name and two int codes; it is not Serializable, and nothing here
 * validates the values.
 */
package com.tg.yj.personal.entity;

public class DeviceChannlInfo {
	/** 	名称 */
	private String name;
	/** 通道号	 */
	private int chn;
	/**	通道类型 */
	private int type;
	public int getChn() {
		return chn;
	}
	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}
	public void setChn(int chn) {
		this.chn = chn;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
