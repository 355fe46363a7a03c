/*
 * Runtime field annotation that takes a font resource id and an optional typeface style.
 */
package org.quatatec.annotation.field.res;

import android.graphics.Typeface;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字体注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindFont {
    int value();

    /**
     * Set to Typeface.NORMAL when no style is given, and limited by TypefaceStyle to the Typeface
     * style constants.
     */
    @TypefaceStyle int style() default Typeface.NORMAL;

    /**
     * flag = true lets lint accept bitwise combinations of these constants, such as BOLD | ITALIC.
     */
    @IntDef(flag = true, value = {
            Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC
    })
    public @interface TypefaceStyle {
    }
}
