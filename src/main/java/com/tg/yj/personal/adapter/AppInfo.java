/*
 * Holds the name, icon and package name of one app, each set separately; no field is checked or
 * required.
 */
package com.tg.yj.personal.adapter;

import android.graphics.drawable.Drawable;

/**
 * An app that a share can go to.
 */
public class AppInfo {
	private String appName;
	/**
	 * Holds the Drawable itself, not a resource id.
	 */
	private Drawable appIcon;
	private String packageName;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
