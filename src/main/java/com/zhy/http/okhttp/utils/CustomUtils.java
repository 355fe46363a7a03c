/*
 * Declares an empty utility class with no members.
 */
package com.zhy.http.okhttp.utils;

public class CustomUtils {
}
