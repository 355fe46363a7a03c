/*
 * Holds one tag's data as a mutable bean: id, title, left, right and background resource ids, a
 * checked flag and an int type. It implements Serializable, so instances can be written with Java
 * serialization. Fields not set keep their defaults of 0, false or null.
 */
package com.rentezo.peakecloud.view.tag;

import java.io.Serializable;

/**
 * 标签数据
 *
 */
public class Tag implements Serializable {
	/**
	 * A fixed serial version keeps serialized tags readable across builds while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 2684657309332033242L;

	private int id;
	private String title;
	private int leftDrawableResId;
	private int rightDrawableResId;
	private int backgroundResId;
	private boolean isChecked;
	private int  type;
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Tag() {
	}
	/**
	 * Sets only id and title; the resource ids and type stay 0, and checked stays false.
	 */
	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
