package com.norrono.investmentmanager.util;

import java.util.regex.Pattern;

/**
 * 类：		输入校验
 */
public class Validator {

	/**
	 * 用户名：4 到 16 位字母、数字或下划线（首位是否为字母由调用方判断）
	 */
	public static boolean isUsername(String username) {
		// Whole-string match: "user_01" passes, "abc" (too short) and "ab-cd" fail.
		return Pattern.matches("[a-zA-Z0-9_]{4,16}", username);
	}
}
