/*
 * Builds random strings of letters and digits, each character picked uniformly from the 62 in
 * CHARS, with a new Random per call.
 */
package com.selmezo.eat.util;

import java.util.Random;

public class RandomUtil {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * 生成指定长度的随机字母数字串
	 */
	public static String generateString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
