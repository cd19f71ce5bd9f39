package com.tg.yj.personal.utils;

public abstract class SingletonUtils<T> {
	private T instance;
    
    /**
     * The null check runs outside the lock and is not repeated inside it, and the field is not
     * volatile, so two threads can both call newInstance.
     */
    public final T getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                instance = newInstance();
            }
        }
        return instance;
    }
    
    protected abstract T newInstance();
}
