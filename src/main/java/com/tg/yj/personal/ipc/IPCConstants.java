/*
 * Shared endpoint settings and request codes for the camera and alarm calls. The IP fields are
 * non-final and can be reassigned at runtime, while the ports are fixed. The codes 0 to 5 tell
 * IPCManager's background task which native call to make.
 */
package com.tg.yj.personal.ipc;

public class IPCConstants {
    /** The camera's identify service, the hotspot camera and the alarm service: settings (tests point them at loopback). */
    public static String IPC_SERVICE_IP = "192.168.1.176";
    public static final int IPC_SERVICE_PORT = 21858;

    public static String IPC_IP_ADDR = "192.168.1.1";
    public static final int IPC_PORT = 11609;
    public static final String WIFI_PASSWORD = "12345678";
    /**
     * These must be compile-time constants with distinct values because IPCManager uses them as
     * switch case labels.
     */
    public static final int IPC_WIFI_INFO = 0;
    public static final int IPC_IILEGAL = 1;
    public static final int IPC_REGISTER = 2;
    public static final int IPC_LOGIN = 3;
    public static final int ALARM_LIST = 4;
    public static final int ALARM_STATUS = 5;
    public static String ALARM_SERVICE_IP = "203.0.113.10";
    public static final int ALARM_SERVICE_PORT = 3525;
    public static final int WAIT_SECOND = 5;
    public static final int NOTIFACTIONNUMBER = 1;

    public static final String INVADE_TITLE = "invade_title";
    public static final String INVADE_CONTEXT = "invade_context";

}
