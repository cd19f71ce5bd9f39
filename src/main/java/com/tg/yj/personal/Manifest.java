/*
 * Holds the permission name string the app declares for JPush push messages.
 */
package com.tg.yj.personal;

public final class Manifest {
  public static final class permission {
    /**
     * 极光推送专用权限
     */
    public static final String JPUSH_MESSAGE = "com.tg.yj.personal.permission.JPUSH_MESSAGE";
  }
}
