/*
 * Runtime field annotation holding the view id that injectView looks up with findViewById and
 * stores into the annotated field.
 */
package com.tg.yj.personal.inject;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过注解获取控件实例
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {

    int value();
}
