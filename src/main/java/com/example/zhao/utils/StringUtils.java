/*
 * Input checks; isEmpty treats whitespace-only text as empty.
 */
package com.example.zhao.utils;

import java.util.regex.Pattern;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isMobileNO(String s) {
		// Eleven digits: a 1, then one digit from 3 to 9, then nine more.
		return Pattern.matches("^1[3-9]\\d{9}$", s);
	}

	public static boolean isEmail(String s) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
	}
}
