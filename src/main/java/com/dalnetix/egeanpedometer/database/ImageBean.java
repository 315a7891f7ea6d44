/*
 * Holds one row of the image table: the picture file name plus its keys and sync flag, set through
 * plain setters; id and sn are assigned directly.
 */
package com.dalnetix.egeanpedometer.database;

/**
 * 照片表 image 的一行
 */
public class ImageBean {
	public int id;
	public String sn;
	public String CeSn;
	public int CeId;
	public String pn;
	public int isConnet;
	public String PicName;

	public void setCeSn(String ceSn) {
		CeSn = ceSn;
	}

	public void setCeId(int ceId) {
		CeId = ceId;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public void setIsConnet(int isConnet) {
		this.isConnet = isConnet;
	}

	public void setPicName(String picName) {
		PicName = picName;
	}
}
