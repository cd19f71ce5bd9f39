package com.tg.yj.personal.inet.protocol;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**字节数组的长度
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ByteSize {

    /**长度<br/>
     * 整型4<br />
     * short2<br/>
     * long8<br/>
     * string n<br />
     */
    public int size() default 1;
    
    /**字节偏移量*/
    public int offset();
}
