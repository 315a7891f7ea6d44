/*
 * Defines the file-name constants used for the head image and selfie.
 */
package com.dalnetix.egeanpedometer.tool;

public class Confing {
	/**
	 * 头像文件名
	 */
	public static final String IMAGEHEAD_FILE = "image_head";
	/**
	 * 自拍
	 */
	public static final String IMAGEPHOTO_FILE = "image_photo";
}
