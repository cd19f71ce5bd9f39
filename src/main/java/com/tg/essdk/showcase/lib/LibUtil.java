/*
 * Wraps the LibES native session in a process-wide singleton: logins run on one background thread,
 * while GPS upload and stream send and stop run on the calling thread. doLogin wraps a LoginTask
 * in a FutureTask on a single-thread executor, so logins run one after another in the order they
 * are submitted. The task stores the returned handle in loginHandle and posts the result to the
 * main thread through the callback. The stream methods use streamHandle, which callers set
 * themselves, while doUploadGPS uses loginHandle. get and cancel act on the most recent login
 * future, and finish tears everything down.
 */
package com.tg.essdk.showcase.lib;

import android.os.Handler;
import android.os.Looper;

import com.tg.libes.LibES;
import com.tg.yj.personal.utils.LogUtil;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LibUtil {
    private static LibUtil instance;
    /**
     * -1 marks no active login; login() treats any other value as a session to log out before
     * logging in again.
     */
    private int loginHandle = -1;
    /**
     * Stays -1 until a caller stores a handle with setStreamHandle; sendRealStream and
     * stopRealStream pass it to LibES unchanged.
     */
    private int streamHandle = -1;
    /**
     * Static, so the flag keeps its value after finish() clears the singleton.
     */
    public static boolean isSendStream = false;
    private ExecutorService executor;

    private FutureTask loginFuture;
    /**
     * Bound to the main looper, so login callbacks run on the UI thread whatever thread called
     * doLogin.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private LibUtil(){
        // With a single worker thread, a second doLogin waits until the first finishes, so logins
        // never overlap.
        executor = Executors.newSingleThreadExecutor();
    }

    public static LibUtil getInstance(){
        if(null == instance){
            synchronized (LibUtil.class){
                if(null == instance){
                    instance = new LibUtil();
                }
            }
        }
        return instance;
    }

    public int getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(int loginHandle) {
        this.loginHandle = loginHandle;
    }

    public int getStreamHandle() {
        return streamHandle;
    }

    public void setStreamHandle(int streamHandle) {
        this.streamHandle = streamHandle;
    }

    public boolean getSendStream() { return isSendStream; }

    public void setSendStream(boolean sendStream) { isSendStream = sendStream; }

    public void doLogin(Object request, TaskCallback callback) {
        // Overwrites the previous future, so get and cancel only reach the latest login; type 1
        // selects the login branch in LoginTask.call.
        loginFuture = new FutureTask<Integer>(new LoginTask(1, request, callback));
        executor.execute(loginFuture);
    }

    public void doUploadGPS(int dwlongitude, int dwLatitude, int dwHeight, TaskCallback callback) {
        // Runs on the caller's thread and reports back synchronously, unlike doLogin; with a null
        // callback the error code is simply dropped.
        int error = LibES.getExistingInstance().TGES_UpdateGpsInfo(loginHandle,
                dwlongitude, dwLatitude, dwHeight);
        if (callback != null) {
            callback.onPostExecute(error);
        }
    }

    /**
     * 发送视频流
     * @param yuv    原始YUV数据
     * @param length 数据长度
     * @param width  原始图象宽度
     * @param height 原始图象高度
     * @param frameRate 帧率
     * @param time 开始时间戳
     */
    public void sendRealStream(byte[] yuv, int length, int width, int height, int frameRate, long time) {
        LogUtil.i("streamHandle = " + streamHandle);
        LibES.getExistingInstance().TGES_SendRealStream(streamHandle,
                yuv, length, width, height, frameRate, time);
    }

    public void stopRealStream() {
        LibES.getExistingInstance().TGES_StopSendRealStream(streamHandle);
    }

    class LoginTask implements Callable {
        Integer result;
        TaskCallback callback;
        private Object request;
        private int type;

        public LoginTask(int type, Object request, TaskCallback callback) {
            this.type = type;
            this.request = request;
            this.callback = callback;
        }

        /**
         * Logs out any earlier session first, so at most one login handle is held here; whatever
         * value TGES_Login returns is stored as the new handle.
         */
        public Integer login(LoginReq req) {
            if(loginHandle != -1) {
                LibES.getInstance().TGES_Logout(loginHandle);
                loginHandle = -1;
            }

            int login = LibES.getInstance().TGES_Login(req.getServerIP(),
                    req.getServerPort(), req.getSzUsername(), req.getSzPwd(), req.getLlNodeId(),
                    req.getCallback(), req.getStreamCallback());

            LogUtil.i("ES/LibUtil", String.format(Locale.getDefault(), "登录句柄===>%d", login));
            setLoginHandle(login);
            return login;
        }

        @Override
        public Object call() throws Exception {
            // Lowers the worker thread's priority so the blocking native login competes less with
            // the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            switch (type) {
                case 1:
                    result = login((LoginReq) request);
                    break;
            }

            // The Integer result unboxes to the int overload of onPostExecute, so a handle of 5
            // arrives as onPostExecute(5).
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPostExecute(result);
                }
            });

            return result;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (!executor.isShutdown()) {
            finish();
        }
        super.finalize();
    }

    /**
     * Waits up to one second for a running login before forcing interruption, then destroys LibES
     * and clears the singleton so the next getInstance builds a fresh executor.
     */
    public void finish() {
        executor.shutdown();

        try {
            if (!executor.awaitTermination(1000, TimeUnit.MILLISECONDS))
                executor.shutdownNow();
        } catch(InterruptedException e) {
            executor.shutdownNow();
        }

        LibES.getInstance().destory();
        instance = null;
        System.gc();
    }

    /**
     * Blocks until the latest doLogin finishes; doLogin must have been called first, because
     * loginFuture is only assigned there.
     */
    public final Integer get() throws InterruptedException, ExecutionException {
        return (Integer)loginFuture.get();
    }

    public final Integer get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return (Integer)loginFuture.get(timeout, unit);
    }

    public final boolean cancel(boolean mayInterruptIfRunning){
        return loginFuture.cancel(mayInterruptIfRunning);
    }


}
