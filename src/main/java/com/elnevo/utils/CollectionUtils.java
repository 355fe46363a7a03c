package com.elnevo.utils;

/**
 * Same as com.rentezo.peakecloud.utils.CollectionUtils.
 */
public class CollectionUtils extends com.rentezo.peakecloud.utils.CollectionUtils {
}
