/*
 * Base of the request classes, giving each a long handle; implementing Serializable makes all
 * subclasses serializable.
 */
package com.tg.yj.personal.net.request;

import java.io.Serializable;

public class BaseRequest implements Serializable {
    private long handle;//参数句柄
    public long getHandle() {
        return handle;
    }
    public void setHandle(long handle) {
        this.handle = handle;
    }
}
