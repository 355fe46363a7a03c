/*
 * Method annotation that lists view ids. Its MethodEvent meta-annotation names setOnClickListener,
 * View.OnClickListener and onClick, so a reflective binder can register the annotated method as
 * each view's click handler.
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
//这里实现方法的组合
//p0: 注册监听的方法p1:注册回调接口的类型,p2:委托方法
@MethodEvent(registerCallbaceLisenerApiMethodName = "setOnClickListener",
        callbackListenerInterfaceParams = View.OnClickListener.class,
        onLisenerMethodCallbackMehod = "onClick")
public @interface OnClick {
    /**
     * Holds a single View.NO_ID entry when no ids are given.
     */
    int[] value() default {View.NO_ID};
}
