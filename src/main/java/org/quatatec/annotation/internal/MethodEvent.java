/*
 * Meta-annotation, allowed only on annotation types, that describes one listener hookup: the name
 * of the setter to call, the listener interface type it accepts, and the name of the callback
 * method, all readable at runtime.
 */
package org.quatatec.annotation.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodEvent {
    /**
     * 注册事件监听函数
     */
    String registerCallbaceLisenerApiMethodName();

    /**
     * 注册监听的类型
     */
    Class<?>[] callbackListenerInterfaceParams();

    /**
     * 注册监听的回调方法
     */
    String onLisenerMethodCallbackMehod();
}
