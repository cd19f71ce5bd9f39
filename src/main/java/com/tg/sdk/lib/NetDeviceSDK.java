/*
 * Java binding to the native library NetDeviceSDK. The static initializer loads the library when
 * the class is first initialized, and each operation is a native method that returns an int or a
 * String. Most calls after login take an int device id. Callers get one shared object through
 * getInstance. The three callback interfaces are passed to device search, live play, playback and
 * file search, and receive results as a message string plus an integer.
 */
package com.tg.sdk.lib;

import android.util.Log;

public class NetDeviceSDK {

    /**
     * Runs once, when the class is initialized. If the library cannot be loaded,
     * System.loadLibrary throws UnsatisfiedLinkError, class initialization fails, and every later
     * use of the class fails too.
     */
    static
    {
        Log.i("asdfasfdsa","aaaaaaaaaaaaa NetDeviceSDK");
        System.loadLibrary("NetDeviceSDK");
    }
    public native int NetDevice_Init();
    public native int NetDevice_Destroy();
    /**
     * iTimeout bounds the search, and results arrive through cb rather than through the return
     * value.
     */
    public native int NetDevice_FindDevice(FindDeviceCallBack cb, int iTimeout);
    public native int NetDevice_Login(String UserName, short UserNameLength, String Password, String DeviceID, long SrvAddr);
    public native int NetDevice_GetDeviceid(int DeviceId);
    public native int NetDevice_SetDeviceid(int DeviceId, String strSn);
    public native int NetDevice_GetIPCDeviceConfig(int DeviceId, int iChn, int dwConfigType);
    public native int NetDevice_SetIPCDeviceConfig(int DeviceId, int dwConfigType, String strConfig, int iChn);
    public native int NetDevice_GetDeviceConfig(int DeviceId);
    public native int NetDevice_SetRecordTaskConfig(int DeviceId, int bEnable, int iPlanTimeLen, int iChn);
    public native int NetDevice_SetDeviceConfig(int DeviceId, long dwConfigType, int iChn, byte[] pInBuf, int dwInLen, int dwOutLen);
    public native int NetDevice_SetDeviceTime(int DeviceId, String uTime, int iTimeZone);
    public native String NetDevice_GetStorageInf(int DeviceId);
    public native String NetDevice_GetDeviceChanInf(int DeviceId);
    public native int NetDevice_StartRealPlay(int deviceId, int chn, int VideoFmt, RealDataCallBack cb, int iDataType);
    public native int NetDevice_StopRealPlay(int DeviceId);
    /**
     * The range to search is given as two long values, qwDateBegin and qwDateEnd, and matches are
     * reported through cb.
     */
    public native int NetDevice_FindFile(int DeviceId, int iChn, FindFileCallBack cb, long qwDateBegin, long qwDateEnd,
    int iTimeout);
    public native int NetDevice_PlayBackByName(int DeviceId, int iChn, long qwSerialNO, int StartPos, RealDataCallBack cb, int iDataType);
    public native int NetDevice_StopPlayBack(int DeviceId);
    public native int NetDevice_ReBootConfig(int DeviceId, int iPlanTime, int Chn);
    public native int NetDevice_ClearCacheConfig(int DeviceId, int iPlanTime, int Chn);
    public native int NetDevice_Logout(int DeviceId);
    
	public native String NetDevice_MutiNerworkGetting(String cks, String cpassword, long iTimeout);
	public native int NetDevice_MutiNerworkSetting(String cks, String cwfi, long ssidlen, int encrypt, String cpassword);

	/**
	 * Lazily creates the shared object while holding the class lock, so concurrent first calls all
	 * receive the same instance.
	 */
	public static NetDeviceSDK getInstance() {
	    synchronized (NetDeviceSDK.class) {
	        if(instance == null) {
	        instance = new NetDeviceSDK();
	    }
	    return instance;
	    }
	}	

	public interface FindDeviceCallBack {
		void onFindDeviceCallback(String msg, int DeviceId);
	}

	public interface FindFileCallBack {
		void onCallback(String msg, int nParamLen);
	}

	public interface RealDataCallBack {
		void onCallback(String msg, int nParamLen);
	}

	/**
	 * Read and written only inside the synchronized block in getInstance.
	 */
	private static NetDeviceSDK instance = null;
}
