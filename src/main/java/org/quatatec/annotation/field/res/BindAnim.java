/*
 * Field annotation that carries one int resource id and is kept at runtime so reflection can read
 * it.
 */
package org.quatatec.annotation.field.res;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindAnim {
    int value();
}
