/*
 * Declares an empty marker interface that views implement so presenters can bind to them.
 */
package org.base;

public interface BaseView {

}
