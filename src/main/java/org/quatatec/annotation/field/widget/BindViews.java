/*
 * Field annotation that holds several view ids as an int array, kept at runtime for binding a
 * field to multiple views.
 */
package org.quatatec.annotation.field.widget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述 Android 中的 view 数组.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindViews {
    int[] value();
}
