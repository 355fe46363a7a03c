/*
 * Field annotation that carries one int resource id, retained at runtime so reflection-based
 * binding can read it.
 */
package org.quatatec.annotation.field.values;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindString {
    int value();
}
