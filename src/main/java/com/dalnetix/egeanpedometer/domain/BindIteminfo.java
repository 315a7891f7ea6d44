/*
 * Holds one item as an int head value plus two strings, a head name and a hint. Callers can fill
 * it through the three-argument constructor, or field by field after the no-argument one.
 */
package com.dalnetix.egeanpedometer.domain;

public class BindIteminfo {
	private int itemHead;
	private String itemHeadName;
	private String itemHint;

	public int getItemHead() {
		return itemHead;
	}

	public void setItemHead(int itemHead) {
		this.itemHead = itemHead;
	}

	public String getItemHeadName() {
		return itemHeadName;
	}

	public void setItemHeadName(String itemHeadName) {
		this.itemHeadName = itemHeadName;
	}

	public String getItemHint() {
		return itemHint;
	}

	public void setItemHint(String itemHint) {
		this.itemHint = itemHint;
	}

	/**
	 * Leaves itemHead at 0 and both strings null until the setters run.
	 */
	public BindIteminfo() {
		super();
	}

	public BindIteminfo(int itemHead, String itemHeadName, String itemHint) {
		super();
		this.itemHead = itemHead;
		this.itemHeadName = itemHeadName;
		this.itemHint = itemHint;
	}

}
