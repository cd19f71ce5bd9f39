/*
 * Runtime type annotation holding one int layout id, read by reflection and passed to an
 * activity's setContentView.
 */
package com.tg.yj.personal.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过注解获取ContentView
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView{

    int value();
}
