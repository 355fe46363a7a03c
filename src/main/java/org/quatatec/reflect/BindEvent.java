package org.quatatec.reflect;

import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.quatatec.annotation.field.widget.BindView;
import org.quatatec.annotation.internal.MethodEvent;

/**
 * Injects a target by reflection: each @BindView field gets its view from root, and each method
 * carrying an event annotation (one marked with @MethodEvent) becomes the listener of the views
 * whose ids the annotation lists, through a Proxy of the listener interface.
 */
public class BindEvent {

    public static void bind(Object target, View root) {
        bindViews(target, root);
        bindEvents(target, root);
    }

    private static void bindViews(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            BindView bindView = field.getAnnotation(BindView.class);
            if (bindView == null) continue;
            try {
                field.setAccessible(true);
                field.set(target, root.findViewById(bindView.value()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void bindEvents(Object target, View root) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            for (Annotation annotation : method.getAnnotations()) {
                MethodEvent event = annotation.annotationType().getAnnotation(MethodEvent.class);
                if (event == null) continue;
                try {
                    int[] ids = (int[]) annotation.annotationType().getMethod("value").invoke(annotation);
                    Class<?> listenerType = event.callbackListenerInterfaceParams()[0];
                    Object listener = proxy(target, method, listenerType, event.onLisenerMethodCallbackMehod());
                    for (int id : ids) {
                        View view = root.findViewById(id);
                        if (view == null) continue;
                        view.getClass().getMethod(event.registerCallbaceLisenerApiMethodName(), listenerType)
                                .invoke(view, listener);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * The listener's callback calls the target method with the callback's arguments (or none, if the
     * method takes none); for a boolean callback a void method answers true.
     */
    private static Object proxy(Object target, Method method, Class<?> listenerType, String callbackName) {
        method.setAccessible(true);
        return Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                (proxy, called, args) -> {
                    if (called.getName().equals(callbackName)) {
                        Object result = method.getParameterTypes().length == 0
                                ? method.invoke(target) : method.invoke(target, args);
                        return called.getReturnType() == boolean.class && result == null ? Boolean.TRUE : result;
                    }
                    switch (called.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return listenerType.getName() + " -> " + method.getName();
                        default:
                            return null;
                    }
                });
    }
}
