/*
 * Declares an empty public view class with no fields or methods.
 */
package com.rentezo.peakecloud.view;

public class AbSlidingPlayView {
}
