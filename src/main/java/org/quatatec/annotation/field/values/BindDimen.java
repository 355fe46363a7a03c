/*
 * Runtime-retained field annotation with a single int resource id for reflective binding to read.
 */
package org.quatatec.annotation.field.values;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindDimen {
    int value();
}
