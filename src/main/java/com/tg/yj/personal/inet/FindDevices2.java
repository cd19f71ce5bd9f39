/*
 * Broadcasts one find request from each local address on port 8888 with a blocking UDP socket,
 * collects reply datagrams until five seconds pass without one, and hands them to the callback as
 * parsed FindDevReply objects. start runs run on a new thread. run first resolves the broadcast
 * addresses, which also fills localAddresses; the receive loop uses that list to skip packets from
 * this device and stores replies by sender IP in replies, which buildReplies turns into the result
 * list. The callback is called after the receive timeout, and also after an I/O failure or an
 * empty address list, so callers see whatever arrived before the error.
 */
package com.tg.yj.personal.inet;

import android.content.Context;
import android.text.TextUtils;

import com.tg.yj.personal.inet.protocol.FindDevMsg;
import com.tg.yj.personal.inet.protocol.FindDevReply;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FindDevices2 implements Runnable {
    
    private DatagramSocket socket;
    private DatagramPacket sendPacket;
    /**
     * Filled by resolveBroadcastAddresses and read by run to drop datagrams from this device's own
     * addresses.
     */
    List<String> localAddresses = new java.util.ArrayList<String>();
    /**
     * Keyed by sender IP, so when one device sends several replies only the last is kept.
     */
    private HashMap<String, byte[]> replies = new HashMap<String, byte[]>();
    
    private Thread thread;
    private IFindDevCallback callback;
    /**
     * Reused for every received datagram; run copies each reply out before storing it.
     */
    private byte[] receiveBuffer;
    
    public FindDevices2(Context appContext, IFindDevCallback aCallback) {
        
        callback = aCallback;
        receiveBuffer = new byte[96];
        
    }

    private List<InetAddress> resolveBroadcastAddresses() throws UnknownHostException {
        
        List<InetAddress> addresses = new java.util.ArrayList<InetAddress>();
        this.localAddresses = ToolUtils.getLocalIpAddress();
        for(String ip : localAddresses) {
            LogUtil.i("FindDevices", "本机IP地址===>" + ip);
            // 192.168.0.100 → 192.168.0.255
            String broadcastAddress = ip.replaceFirst( "\\.[0-9]+$", ".255");
            LogUtil.i("FindDevices", "发送地址===>" + broadcastAddress);
            addresses.add( InetAddress.getByName(broadcastAddress) );
        }
        return addresses;
    }
    
    private List<FindDevReply> buildReplies(HashMap<String, byte[]> replies) {
        List<FindDevReply> findDevReplies = new java.util.ArrayList<FindDevReply>();
        Set<String> keys = replies.keySet();
        // Iteration follows HashMap order, so the list is not in the order the replies arrived.
        for(String key : keys) {
            byte[] rspBytes = replies.get(key);
            FindDevReply findDevReply = new FindDevReply(rspBytes);
            // The ip parsed from the reply body is replaced by the key, which is the address the
            // datagram came from.
            findDevReply.setIp(key);
            findDevReplies.add(findDevReply);
        }
        return findDevReplies;
    }
    
    @Override
    public void run() {
        try {
            
            List<InetAddress> remoteAddresses = resolveBroadcastAddresses();
            // Caught below as IllegalStateException, which still calls the callback, here with an
            // empty list.
            if( remoteAddresses.isEmpty() ) throw new IllegalStateException("获取本地地址为空");
            socket = new DatagramSocket(8888);
            // The timeout applies to each receive, so the loop below ends five seconds after the
            // last datagram, or after five seconds if none arrives.
            socket.setSoTimeout(5 * 1000);
            
            FindDevMsg msg = new FindDevMsg();
            msg.setMsgType(0x200);
            msg.setVersion(0x1000);
            msg.setFindType(0);
            msg.setDevType(0);
            byte[] msgData = msg.toNetBytes();
            LogUtil.d("FindDevices", String.format(Locale.getDefault(), "将要发送的搜寻设备的协议消息===>\n%s", ToolUtils.asHex(msgData)));
            LogUtil.i("FindDevices", "----------发送搜寻设备协议-------->");
            // Sends one datagram per local address, so every subnet the device is on gets the
            // request.
            for(int i=0; i < remoteAddresses.size(); i++) {
                sendPacket = new DatagramPacket(msgData, msgData.length, remoteAddresses.get(i), 8888); 
                socket.send(sendPacket);
            }
            
            
            DatagramPacket receivePacket = new DatagramPacket(this.receiveBuffer, 96);
            
            try {
                // Only a SocketTimeoutException or another IOException leaves this loop.
                while(true) {
                    socket.receive(receivePacket);
                    String ipaddress = receivePacket.getAddress().toString();
                    if( ipaddress.startsWith("/") ) {
                        ipaddress = TextUtils.substring(ipaddress, 1, ipaddress.length());
                    }
                    // Skips datagrams sent from one of this device's own addresses, such as its
                    // own broadcast heard on port 8888.
                    if( !localAddresses.contains(ipaddress) ) {
                        LogUtil.d("FindDevices", String.format(Locale.getDefault(), "收到%s的响应===>\n%s", ipaddress, ToolUtils.asHex(receiveBuffer)));
                        byte[] rspBytes = new byte[96];
                        // The copy is required because the next receive overwrites receiveBuffer;
                        // storing the buffer itself would leave every entry holding the last
                        // reply.
                        System.arraycopy(receiveBuffer, 0, rspBytes, 0, 96);
                        replies.put(ipaddress, rspBytes);
                    }
                }
                
            } catch(SocketTimeoutException e) {
                // timeout exception.
                LogUtil.e("FindDevices", "接收消息超时,结束接收消息");
                // Other I/O errors are reported through the callback by the outer handler, and
                // the socket is closed there as well.
                socket.close();
                List<FindDevReply> findDevReplys = buildReplies(replies);
                if( null != callback ) {
                    callback.onFound(findDevReplys);
                }
            } 
            
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if( null != callback ) {
                callback.onFound(buildReplies(replies));
            }
        } catch (IllegalArgumentException e) {
            // Reflection errors from toNetBytes also end the search without a callback.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if( null != callback ) {
                callback.onFound(buildReplies(replies));
            }
        } finally {
            // Closing a DatagramSocket that is already closed has no effect, so the earlier close
            // in the timeout path changes nothing here.
            if( null != socket ) {
                socket.close();
            }
        }
    }
    
    public void start() {
        // Only the first call starts a thread.
        if( null == thread ) {
            thread = new Thread(this);
            thread.start();
        }
    }
}
