/*
 * Base for parsed replies: a subclass sets buffer over the received bytes and then calls creator,
 * which copies each @ByteSize field declared on the concrete class from its offset in buffer.
 * Ints, shorts, chars and longs use buffer's byte order, while strings are decoded as GBK and
 * trimmed. Fields declared in superclasses are not read.
 */
package com.tg.yj.personal.inet.protocol;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public abstract class Replay implements Serializable {

    /**消息头长度*/
    public static final int HEADER_LENGTH = 12;
    /**
     * Must be set, with its byte order, before creator runs.
     */
    protected ByteBuffer buffer ;
    protected byte[] replayData ;
    
    protected void creator(){
        try {
            Class<?> clazz = getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                if (f.isAnnotationPresent(ByteSize.class)) {
                    ByteSize anno = f.getAnnotation(ByteSize.class);
                    int size = anno.size();
                    int offset = anno.offset();
                    Class<?> fieldType = f.getType();
                    f.setAccessible(true);
                    if( fieldType == Integer.TYPE ) {
                        f.setInt(this, buffer.getInt(offset));
                    } else if( fieldType == Short.TYPE ) {
                        f.setShort(this, buffer.getShort(offset));
                    } else if( fieldType == Character.TYPE ) {
                        f.setChar(this, buffer.getChar(offset));
                    } else if( fieldType == Long.TYPE ) {
                        f.setLong(this, buffer.getLong(offset));
                    
                    } else if( fieldType == String.class ) {
                        
                        // The slice covers exactly offset to offset+size, e.g. a 32-byte name at
                        // 28 reads bytes 28 to 59; trim drops zero padding and spaces at both
                        // ends.
                        buffer.position(offset);
                        buffer.limit(offset+size);
                        ByteBuffer child = buffer.slice();
                        child.rewind();
                        byte[] dst = new byte[size];
                        child.get(dst, 0, dst.length);
                        String value = new String(dst, "gbk").trim();
                        f.set(this, value);
                    }
                    // Restoring the position and the full limit after each field is needed because
                    // the string branch shrinks the limit, and a later absolute read past it would
                    // throw.
                    buffer.rewind();
                    buffer.limit(buffer.capacity());
                }
            }
        } catch (IllegalArgumentException e) {
            // Failures are only printed; fields read before the error keep their values, and the
            // rest stay zero or null.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
