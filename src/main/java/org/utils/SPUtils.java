package org.utils;

/**
 * The app's preferences under this package's name: the same file and methods as
 * com.rentezo.peakecloud.utils.SPUtils.
 */
public class SPUtils extends com.rentezo.peakecloud.utils.SPUtils {
}
