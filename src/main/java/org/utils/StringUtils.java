package org.utils;

/**
 * Same as com.rentezo.peakecloud.utils.StringUtils.
 */
public class StringUtils extends com.rentezo.peakecloud.utils.StringUtils {
}
