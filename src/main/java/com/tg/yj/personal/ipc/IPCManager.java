/*
 * Runs camera and alarm requests off the UI thread by handing each one to a native call inside an
 * AsyncTask. Each public method creates a new task tagged with a request code from IPCConstants,
 * together with the request object. doInBackground switches on that code, casts the request to the
 * matching type and calls the shared FfmpegJni instance, keeping its int return code.
 * onPostExecute then gives that code to the listener. Addresses are read from IPCConstants when
 * the task runs, so reassigning them affects only tasks that run afterwards.
 */
package com.tg.yj.personal.ipc;

import android.os.AsyncTask;

import com.tg.yj.personal.adapter.BaseRequest;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.alarm.GetAlarmListRequest;
import com.tg.yj.personal.entity.album.SetAlarmStatusRequest;

public class IPCManager {
    private static IPCManager ipcManager = null;
    /**
     * Lazily creates the instance on the first call and returns the same one afterwards.
     */
    public static IPCManager getIPCManager(){
        if (ipcManager == null){
            ipcManager = new IPCManager();
        }
        return ipcManager;
    }

    public void ipcWifiInfoRequest(IPCWifiInfoRequest request,PDialogListener listener){
        // The wifi details go to the camera's own address and port, not to the identify service.
        new asyncTask(IPCConstants.IPC_WIFI_INFO,request,listener).execute();
    }

    public void ipcIdentifyIilegalRequest(PDialogListener listener){
        // No request object is needed; the native call only gets the identify service address and
        // port.
        new asyncTask(IPCConstants.IPC_IILEGAL,null,listener).execute();
    }

    public void ipcRegisterRequest(IPCRegisterRequest request,PDialogListener listener){
        new asyncTask(IPCConstants.IPC_REGISTER,request,listener).execute();
    }

    public void ipcLoginRequest(IPCRegisterRequest request,PDialogListener listener){
        // Login reuses the register request type; the task sends its fields through the
        // bind-camera native call.
        new asyncTask(IPCConstants.IPC_LOGIN,request,listener).execute();
    }

    public void getAlarmList(GetAlarmListRequest request,PDialogListener listener){
        new asyncTask(IPCConstants.ALARM_LIST,request,listener).execute();
    }

    public void setAlarmStatus(SetAlarmStatusRequest request,PDialogListener listener){
        // Only the alarm id from the request is passed on.
        new asyncTask(IPCConstants.ALARM_STATUS,request,listener).execute();
    }

    /**
     * An AsyncTask instance can execute only once, so every request method builds a fresh one.
     */
    private class asyncTask extends AsyncTask<Void,Void,Void>{
        private int module;
        private Object request;
        private PDialogListener listener;
        /**
         * Stays 0 if the module code matches no case.
         */
        private int result = 0;
        public asyncTask(int m,Object re,PDialogListener li){
            module = m;
            request = re;
            listener = li;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request must be of the type cast for its module and must be non-null where it is
            // read; otherwise the cast or a getter throws on the background thread.
            switch (module){
                case IPCConstants.IPC_WIFI_INFO:
                    IPCWifiInfoRequest ipcWifiInfoRequest = (IPCWifiInfoRequest)request;
                    result = com.tg.yj.personal.utils.FfmpegJni.getffmpegJni().ipcIdentifyWifiinfoReq(IPCConstants.IPC_IP_ADDR,IPCConstants.IPC_PORT,ipcWifiInfoRequest.getSsid(),ipcWifiInfoRequest.getPwd());
                    break;
                case IPCConstants.IPC_IILEGAL:
                    result = com.tg.yj.personal.utils.FfmpegJni.getffmpegJni().ipcIdentifyIilegalReq(IPCConstants.IPC_SERVICE_IP,IPCConstants.IPC_SERVICE_PORT);
                    break;
                case IPCConstants.IPC_REGISTER:
                    IPCRegisterRequest ipcRegisterRequest = (IPCRegisterRequest)request;
                    // Register and bind pass no host or port from here, only the user id, password
                    // and camera name.
                    result = com.tg.yj.personal.utils.FfmpegJni.getffmpegJni().ipcIdentifyRegisterReq(ipcRegisterRequest.getUserid(),ipcRegisterRequest.getPwd(),ipcRegisterRequest.getCamName());
                    break;
                case IPCConstants.IPC_LOGIN:
                    IPCRegisterRequest ipcBindCamRequest = (IPCRegisterRequest)request;
                    result = com.tg.yj.personal.utils.FfmpegJni.getffmpegJni().ipcIdentifyBindCamReq(ipcBindCamRequest.getUserid(),ipcBindCamRequest.getPwd(),ipcBindCamRequest.getCamName());
                    break;
                case IPCConstants.ALARM_LIST:
                    GetAlarmListRequest getAlarmListRequest = (GetAlarmListRequest)request;
                    // Sends the user name, paging index and total, and the time range to the alarm
                    // service address.
                    result = com.tg.yj.personal.utils.FfmpegJni.getffmpegJni().getAlarmmsgReq(IPCConstants.ALARM_SERVICE_IP,IPCConstants.ALARM_SERVICE_PORT,getAlarmListRequest.getUsername(),getAlarmListRequest.getIndex(),getAlarmListRequest.getTotal(),getAlarmListRequest.getStart_time(),getAlarmListRequest.getEnd_time());
                    break;
                case IPCConstants.ALARM_STATUS:
                    SetAlarmStatusRequest setAlarmStatusRequest = (SetAlarmStatusRequest)request;
                    result = com.tg.yj.personal.utils.FfmpegJni.getffmpegJni().setStatusmsgReq(setAlarmStatusRequest.getId());
                    break;
            }

            // The return code travels in the result field, not through the return value, because
            // the task's result type is Void.
            return null;
        }

        @Override
        protected void onPostExecute(Void ret) {
            super.onPostExecute(ret);
            // Runs on the UI thread; the listener receives the native return code stored in this
            // task's result field.
            if (listener != null){
                listener.onPostExecute(result);
            }
        }
    }
}
