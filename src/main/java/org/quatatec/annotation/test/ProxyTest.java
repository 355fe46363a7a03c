/*
 * Method annotation that lists view ids. Its MethodEvent names the setter setProxyTestLinsener,
 * the interface TestView.ProxyTestListener and the callback onProxyTest, so a reflective binder
 * can route that callback to the annotated method.
 */
package org.quatatec.annotation.test;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.quatatec.annotation.internal.MethodEvent;
import org.quatatec.demo.TestView;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@MethodEvent(registerCallbaceLisenerApiMethodName = "setProxyTestLinsener",
        callbackListenerInterfaceParams = TestView.ProxyTestListener.class,
        onLisenerMethodCallbackMehod = "onProxyTest")
public @interface ProxyTest {
    /**
     * Holds one View.NO_ID entry when no ids are supplied.
     */
    int[] value() default {View.NO_ID};
}
