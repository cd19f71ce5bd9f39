/*
 * Holds the parameters that LibUtil's login passes to TGES_Login: server address and port,
 * credentials, node ID, and the message and YUV stream callbacks.
 */
package com.tg.essdk.showcase.lib;

import com.tg.libes.LibES;

public class LoginReq {

	private String serverIP; //服务器IP 
    /**
     * A Java short is signed, so ports above 32767 are stored as negative values and are passed to
     * TGES_Login in that form.
     */
    private short serverPort; //服务器Port 
    private String szUsername; //用户名 
    private String szPwd; //用户密码  
    /**
     * Stays 0 if setLlNodeId is never called.
     */
    private long llNodeId = 0; //用户节点ID
    private LibES.MsgCallBack callback; //消息回调 
    private LibES.YuvCallBack streamCallback; //视频流回调  

    public LibES.MsgCallBack getCallback() {
        return callback;
    }

    public long getLlNodeId() {
        return llNodeId;
    }

    public String getServerIP() {
        return serverIP;
    }

    public short getServerPort() {
        return serverPort;
    }

    public LibES.YuvCallBack getStreamCallback() {
        return streamCallback;
    }

    public String getSzPwd() {
        return szPwd;
    }

    public String getSzUsername() {
        return szUsername;
    }

    public void setCallback(LibES.MsgCallBack callback) {
        this.callback = callback;
    }

    public void setLlNodeId(long llNodeId) {
        this.llNodeId = llNodeId;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setServerPort(short serverPort) {
        this.serverPort = serverPort;
    }

    public void setStreamCallback(LibES.YuvCallBack streamCallback) {
        this.streamCallback = streamCallback;
    }

    public void setSzPwd(String szPwd) {
        this.szPwd = szPwd;
    }

    public void setSzUsername(String szUsername) {
        this.szUsername = szUsername;
    }
}
