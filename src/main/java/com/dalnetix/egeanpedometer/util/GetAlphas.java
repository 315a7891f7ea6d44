/*
 * Returns the uppercased first character of a trimmed string when it is an ASCII letter, otherwise
 * "#", including for null or blank input.
 */
package com.dalnetix.egeanpedometer.util;

import java.util.regex.Pattern;

/**
* 计算姓名的首字母，首字符不是英文字母时返回#
*/
public class GetAlphas {

	/**
	 * 取得首字母
	 * @param str
	 * @return
	 */
	public static String getAlpha(String str) {
		if (str == null) {
			return "#";
		}



		if (str.trim().length() == 0) {
			return "#";
		}

		// Example: "  abc" gives "A", and "3x" gives "#".
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern=Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}
}
