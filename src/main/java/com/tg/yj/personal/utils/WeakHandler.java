/*
 * Handler base that holds its target only weakly; getReference returns null once the target has
 * been garbage-collected.
 */
package com.tg.yj.personal.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private WeakReference<T> reference;

    public WeakHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    public T getReference() {
        return this.reference.get();
    }

}
