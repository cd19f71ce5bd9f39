/*
 * Searches the local network for devices by sending one find request over a non-blocking UDP
 * channel bound to port 8888, then logging each reply. start runs run on a new thread, and run
 * needs its steps in this order: openSocket creates the channel, the selector and the broadcast
 * target; sendFindMessage sends the request to that target; receiveLoop reads replies until two
 * seconds pass with none, then closes the channel and selector. These methods share the channel,
 * the selector and the addresses, and recvBuffer is reused for every reply.
 */
package com.tg.yj.personal.inet;

import android.text.TextUtils;

import com.tg.yj.personal.inet.protocol.FindDevMsg;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;

public class FindDevices implements Runnable {
    
    
    private DatagramChannel channel;
    private Thread thread;
    /**
     * Holds one reply at a time; receive drops the excess of a datagram longer than 96 bytes.
     */
    private ByteBuffer recvBuffer = ByteBuffer.allocate(96);

    private Selector selector = null;
    private SocketAddress remoteAddress;
    private SocketAddress localAddress;
    
    private void openSocket() {
        try {
            this.channel = DatagramChannel.open();
            this.selector = Selector.open();
            
            InetAddress broadcastAddr = getBroadcastAddress();
            this.localAddress = new InetSocketAddress(8888);
            this.channel.socket().bind(localAddress);
            
            this.remoteAddress = new InetSocketAddress(broadcastAddr, 8888);
            
            // The channel must be non-blocking before register, which throws for a blocking
            // channel.
            this.channel.configureBlocking(false);
            this.channel.register(selector, SelectionKey.OP_READ);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private void sendData(ByteBuffer buffer) {
        try {
            // Both branches send from the buffer's current position, so callers must pass a buffer
            // rewound to 0.
            if( channel.isConnected() ) {
                while (buffer.hasRemaining() && channel.write(buffer) != -1);
            } else {
                channel.send(buffer, remoteAddress);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**读取响应
     * @param key
     */
    private void readResponse(SelectionKey key) {
        try {
            // clear resets the position to 0 and the limit to 96, so each reply is written from
            // the start over the previous one.
            recvBuffer.clear();
            if( channel.isConnected() ) {
                channel.read(recvBuffer);
            } else {
                channel.receive(recvBuffer);
            }
            // rewind, not flip, keeps the limit at 96, so the 96-byte read in handleResponse works
            // even for a shorter datagram; bytes past that datagram are left unchanged from
            // earlier replies.
            recvBuffer.rewind();
            handleResponse(recvBuffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**处理接收到的响应
     * @param buffer
     */
    private JSONArray handleResponse(ByteBuffer buffer) {
        // Reads the whole 96-byte recvBuffer from position 0 and only logs it as hex; the method
        // returns null.
        byte[] dst = new byte[96];
        recvBuffer.get(dst);
        LogUtil.d("FindDevices", String.format(Locale.getDefault(), "收到搜寻设备的响应===>\n%s", ToolUtils.asHex(dst)));
        return null;
    }
    
    private void receiveLoop() {
        try {
            // The loop ends when the thread is interrupted or when select waits 2000 ms and finds
            // no readable channel, so at least one reply in every 2 s window keeps it running.
            while(!thread.isInterrupted() && this.selector.select(2000) > 0) {
                Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                while(it.hasNext()) {
                    SelectionKey key = (SelectionKey) it.next();
                    // The selector does not clear its selected-key set, so each key must be
                    // removed here or it would be handled again after the next select.
                    it.remove();
                    if (key.isReadable()) 
                        readResponse(key);
                }
            }
            LogUtil.e("FindDevices", "---接收消息2s超时,结束接收消息--->");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSocket();
        }
    }
    
    private void sendFindMessage() {
        try {
            FindDevMsg msg = new FindDevMsg();
            msg.setMsgType(0x200);
            msg.setVersion(0x1000);
            msg.setFindType(0);
            msg.setDevType(0);
            ByteBuffer buffer = msg.toNetByteBuffer();
            byte[] array = new byte[buffer.limit()];
            buffer.get(array);
            // get moved the position to the limit; rewinding lets sendData send all the bytes
            // instead of an empty datagram.
            buffer.rewind();
            LogUtil.d("FindDevices", String.format(Locale.getDefault(), "将要发送的搜寻设备的协议消息===>\n%s", ToolUtils.asHex(array)));
            LogUtil.i("FindDevices", "----------发送搜寻设备协议-------->");
            sendData(buffer);
            
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
    private void closeSocket() {
        try {
            // Runs only when openSocket created the channel.
            if( null != this.channel ) {
            this.channel.close();
            this.selector.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private InetAddress getBroadcastAddress() throws UnknownHostException {
        
        String ip = "";
        LogUtil.i("FindDevices", "本机IP地址===>" + ip);
        // With a local address, the last dotted number is replaced by 255 to form the broadcast
        // address; otherwise null is returned and nothing is resolved.
        if( !TextUtils.isEmpty(ip) ) {
                    
            // 192.168.0.100 → 192.168.0.255
            String address = ip.replaceFirst( "\\.[0-9]+$", ".255");
            LogUtil.i("FindDevices", "发送地址===>" + address);
            return InetAddress.getByName(address);
            
        } else return null;
    }

    @Override
    public void run() {
        openSocket();
        sendFindMessage();
        receiveLoop();
    }
    
    public void start() {
        // Only the first call starts a thread; later calls on the same instance do nothing, so one
        // instance searches once.
        if( null == thread ) {
            thread = new Thread(this);
            thread.start();
        }
    }
}
