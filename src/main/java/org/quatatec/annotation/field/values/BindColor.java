/*
 * Field annotation that carries one int resource id and keeps it at runtime for reflection.
 */
package org.quatatec.annotation.field.values;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindColor {
    int value();
}
