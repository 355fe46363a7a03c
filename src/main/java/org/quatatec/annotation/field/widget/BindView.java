/*
 * Field annotation that holds a single view id, kept at runtime so reflection can read it when
 * binding the field.
 */
package org.quatatec.annotation.field.widget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述 Android 中的 view 元素.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    int value();
}
