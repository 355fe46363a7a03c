/*
 * Runtime field annotation that takes a resource id plus an optional tint value.
 */
package org.quatatec.annotation.field.res;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过id去获取drawable对象
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindDrawable {
    int value();
    /**
     * Set to -1 when the annotation leaves tint out.
     */
    int tint() default -1;
}
