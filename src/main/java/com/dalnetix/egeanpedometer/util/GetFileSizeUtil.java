package com.dalnetix.egeanpedometer.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 缓存目录的大小和删除
 */
public class GetFileSizeUtil {

	/**
	 * 几个文件或目录的总大小，如"1.5MB"；不存在的算0
	 */
	public static String getMoreAutoFileOrFilesSize(List<String> paths) {
		long size = 0;
		for (String path : paths) {
			size += getSize(new File(path));
		}
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	/**
	 * 删除目录及其中的全部文件
	 */
	public static boolean deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		return dir.delete();
	}
}
