/*
 * Base for outgoing messages: a 12-byte header of msgType, version and msgLen at offsets 0, 4 and
 * 8, plus reflection-based serializers that write every @ByteSize int, long and String field of
 * the runtime class and its superclasses at its offset. toBytes fills buff with big-endian
 * integers; toNetByteBuffer writes into littenBuf in that buffer's own byte order and returns it
 * rewound; toNetBytes runs toNetByteBuffer and copies littenBuf into buff. The constructor leaves
 * buff and littenBuf null, so a subclass must allocate both, large enough for its highest offset
 * plus size, before any serializer runs.
 */
package com.tg.yj.personal.inet.protocol;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**消息头
 *
 */
public class MsgHeader implements Serializable {

    /**
     * Target of toBytes and toNetBytes, and returned as is by getNetBytes.
     */
    protected byte[] buff;
    protected ByteBuffer littenBuf;
    /**消息头长度*/
    public static final int HEADER_LENGTH = 12;
    /**消息类型*/
    @ByteSize(offset = 0, size = 4)
    public int msgType = 0x200;
    /**编码*/
    @ByteSize(offset = 4, size = 4)
    public int version = 0x1000;
    /**消息体长度*/
    @ByteSize(offset = 8, size = 4)
    public int msgLen = 0 ;

    public MsgHeader() {
    }
    
    public int getMsgLen() {
        return msgLen;
    }

    public int getMsgType() {
        return msgType;
    }

    public byte[] getNetBytes() {
        return buff;
    }
    
    public int getVersion() {
        return version;
    }

    public void putBytes(ByteBuffer dstBuffer, byte[] src, int offset, int size) {
        // Copies at most size bytes, fewer when src is shorter, and bytes after that keep their
        // earlier value; it writes into littenBuf by absolute index, so littenBuf's position does
        // not change.
        size = src.length > size ? size : src.length;
        for(int i=0; i<size; i++) {
            this.littenBuf.put(offset, src[i]);
            offset++;
        }
    }
    
    public void setLong(byte[] dst, long src, int start, int end) {
        // Writes the most significant byte first: for src 0x200 over 0..4 it sets 00 00 02 00.
        // Negative values also come out as two's complement bytes, because casting a negative
        // remainder to byte keeps the low 8 bits and >>= keeps the sign; -1 gives FF in every
        // byte.
        for(int i=end-1; i>=start; i--){
            long temp = src%256; //每次的最后一位有效值
            src >>= 8; //右移8位继续
            dst[i] = (byte)temp;
        }
    }

    public void setMsgLen(int msgLen) {
        this.msgLen = msgLen;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**将对象变成字节数组协议包,根据字节注解生成<br/>
     * int 4bytes <br/>
     * long 8bytes<br/>
     * String n bytes<br/>
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public byte[] toBytes() throws IllegalArgumentException, IllegalAccessException{
        
        Class<?> clazz = this.getClass();
        // Walking up to Object picks up the header fields declared in MsgHeader as well as the
        // body fields of the subclass.
        while( clazz != Object.class ) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                if (f.isAnnotationPresent(ByteSize.class)) {
                    ByteSize anno = f.getAnnotation(ByteSize.class);
                    int size = anno.size();
                    int offset = anno.offset();
                    Class<?> fieldType = f.getType();
                    f.setAccessible(true);
                    if( fieldType == Integer.TYPE ) {
                        
                        int value = (Integer) f.getInt(this);
                        // Zero values are not written, so those bytes keep whatever buff held
                        // before; in a fresh buffer that is zero.
                        if( value != 0 ) {
                            setLong(this.buff, value, offset, offset+size);
                        }
                        
                    } else if( fieldType == Long.TYPE ) {
                        
                        long value = (Long) f.getLong(this);
                        if( value != 0 ) {
                            setLong(this.buff, value, offset, offset+size);
                        }
                        
                    } else if( fieldType == String.class ) {
                        
                        String value = (String) f.get(this);
                        if( value != null ) {
                            // getBytes uses the platform default charset; the text is cut at size
                            // bytes, and a shorter text leaves the remaining bytes unchanged.
                            byte[] bytes = value.getBytes();
                            size = bytes.length > size ? size : bytes.length;
                            System.arraycopy(bytes, 0, this.buff, offset, size);
                        }
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return this.buff;
    }
    
    public ByteBuffer toNetByteBuffer() throws IllegalArgumentException, IllegalAccessException{
        Class<?> clazz = this.getClass();
        while( clazz != Object.class ) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                if (f.isAnnotationPresent(ByteSize.class)) {
                    ByteSize anno = f.getAnnotation(ByteSize.class);
                    int size = anno.size();
                    int offset = anno.offset();
                    Class<?> fieldType = f.getType();
                    f.setAccessible(true);
                    if( fieldType == Integer.TYPE ) {
                        
                        int value = (Integer) f.getInt(this);
                        if( value != 0 ) {
                            // putInt and putLong write 4 and 8 bytes at the absolute offset in
                            // littenBuf's byte order, whatever size the annotation gives.
                            littenBuf.putInt(offset, value);
                        }
                        
                    } else if( fieldType == Long.TYPE ) {
                        
                        long value = (Long) f.getLong(this);
                        if( value != 0 ) {
                            littenBuf.putLong(offset, value);
                        }
                        
                    } else if( fieldType == String.class ) {
                        
                        String value = (String) f.get(this);
                        if( value != null ) {
                            byte[] bytes = value.getBytes();
                            size = bytes.length > size ? size : bytes.length;
                            putBytes(littenBuf, bytes, offset, size);
                        }
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        // Absolute puts leave the position alone; rewind ensures the caller reads from byte 0.
        littenBuf.rewind();
        return littenBuf;
    }

    /**将对象变成字节数组协议包,根据字节注解生成<br/>
     * int 4bytes <br/>
     * long 8bytes<br/>
     * String n bytes<br/>
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public byte[] toNetBytes() throws IllegalArgumentException, IllegalAccessException{
        
        toNetByteBuffer();
        // Fills all of buff from littenBuf starting at 0, so buff must be no longer than
        // littenBuf; afterwards littenBuf's position stays past those bytes until the next
        // toNetByteBuffer.
        littenBuf.get(this.buff);
        return this.buff;
    }
}
