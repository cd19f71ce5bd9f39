package com.tg.yj.personal.utils;

/**
 * Addresses of the outside servers. Both are settings: the start command and the tests point them
 * at the loopback replacement before the first web call (net.HttpUtil builds its URLs from them
 * when it is first loaded).
 */
public class Constants {

	/** host[:port] of the web API (http://WSIP/TGWebAPI/service/...). */
	public static String WSIP = "127.0.0.1";

	/** host:port of the cloud-storage task server (http://CLOUD_STORAGE_IP/ModifyTask). */
	public static String CLOUD_STORAGE_IP = "127.0.0.1:3000";
}
