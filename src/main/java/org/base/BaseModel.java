/*
 * Declares an empty marker interface with no methods.
 */
package org.base;

public interface BaseModel {
}
