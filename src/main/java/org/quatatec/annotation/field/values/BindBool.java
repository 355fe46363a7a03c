/*
 * Field annotation that holds one int resource id, retained at runtime so a reflective binder can
 * read it.
 */
package org.quatatec.annotation.field.values;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindBool {
    int value();
}
