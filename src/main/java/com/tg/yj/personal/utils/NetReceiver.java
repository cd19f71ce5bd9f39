/*
 * Broadcast receiver that reads the active network from ConnectivityManager on each broadcast it
 * gets, maps it to a NetState and passes that state to every listener in a static set. Listeners
 * register through add and remove. The intent's contents are not read, so the state comes from the
 * system at delivery time.
 */
package com.tg.yj.personal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NetReceiver extends BroadcastReceiver {

    /**
     * Shared by all receiver instances. Because it is a HashSet, adding the same listener twice
     * keeps one entry, and the order of notification is unspecified.
     */
    public static Set<OnNetStateChangeListener> listeners = new HashSet<OnNetStateChangeListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        NetState state = getConnectedState(context);
        // Listeners must not call add or remove from onNetStateChanged, since changing the set
        // during this iteration makes the iterator throw ConcurrentModificationException.
        Iterator<OnNetStateChangeListener> it = listeners.iterator();
        while (it.hasNext()) {
            OnNetStateChangeListener listener = it.next();
            listener.onNetStateChanged(state);
        }
    }

    /**
     * Defaults to NET_NO when there is no active network or it is neither connected nor
     * connecting. Mobile networks are graded by subtype and Wi-Fi maps to NET_WIFI; any other
     * type, or a mobile subtype not listed, maps to NET_UNKNOWN.
     */
    private NetState getConnectedState(Context context) {
        //把当前的网络状态称为无网络状态。
        NetState netState = NetState.NET_NO;

        //获取到系统的网络服务，因为我们要获取当前网络是否可用肯定和手机系统网络有关系/
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //获取到当前激活可用的网络。
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        //如果当前网络是可用的话，我们在去判断网络的类型。
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    //根据移动网络的子类型判断2G，3G，4G网络
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netState = NetState.NET_2G; //2G网络
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            netState = NetState.NET_3G; //3G网络
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netState = NetState.NET_4G; //4G网络
                            break;
                        default:
                            netState = NetState.NET_UNKNOWN; //未知网络
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netState = NetState.NET_WIFI;
                    break;
                default:
                    netState = NetState.NET_UNKNOWN;
                    break;
            }
        }
        return netState;
    }

    /**
     * Each state carries a display label, returned by getType.
     */
    public enum NetState {
        NET_NO("无网络"),
        NET_2G("2G网络"),
        NET_3G("3G网络"),
        NET_4G("4G网络"),
        NET_WIFI("WIFI"),
        NET_UNKNOWN("未知网络");
        private String type;

        private NetState(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Receives the state computed for each broadcast, on the same thread that runs onReceive.
     */
    public interface OnNetStateChangeListener {

        void onNetStateChanged(NetState state);
    }

    /**
     * The listener stays registered until remove is called with an equal object.
     */
    public static void add(OnNetStateChangeListener listener) {
        listeners.add(listener);

    }

    public static void remove(OnNetStateChangeListener listener) {
        listeners.remove(listener);
    }

}
