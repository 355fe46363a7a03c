package com.rentezo.peakecloud.utils;

import java.util.Collection;

/**
 * Null-safe collection checks; org.utils and com.elnevo.utils CollectionUtils are this class.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
