/*
 * Method annotation that lists view ids. Through MethodEvent it names setOnLongClickListener,
 * View.OnLongClickListener and onLongClick, so reflection can wire the method as a long-click
 * handler.
 */
package org.quatatec.annotation.method;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.quatatec.annotation.internal.MethodEvent;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@MethodEvent(registerCallbaceLisenerApiMethodName = "setOnLongClickListener",
        callbackListenerInterfaceParams = View.OnLongClickListener.class,
        onLisenerMethodCallbackMehod = "onLongClick")
public @interface OnLongClickListener {
    /**
     * Holds a single View.NO_ID entry when the annotation lists no ids.
     */
    int[] value() default {View.NO_ID};
}
