/*
 * Field annotation that holds one int resource id, retained at runtime for reflective field
 * binding.
 */
package org.quatatec.annotation.field.res;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindBitmap {
    int value();
}
