package com.tg.yj.personal.utils;

public abstract class SingletonUtils<T> {
	private volatile T instance;
    
    /**
     * The null check runs outside the lock and is repeated inside it, and the field is
     * volatile, so only one thread calls newInstance.
     */
    public final T getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = newInstance();
                }
            }
        }
        return instance;
    }
    
    protected abstract T newInstance();
}
