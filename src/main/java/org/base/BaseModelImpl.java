package org.base;

/**
 * Base of the MVP models; P is the presenter the model reports to.
 */
public class BaseModelImpl<P> implements BaseModel {
}
