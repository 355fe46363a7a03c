/*
 * Declares an empty public class in the wxapi package with no members.
 */
package com.rentezo.peakecloud.wxapi;

public class WXEntryActivity {
}
