package com.zenmenia.common;

/**
 * 与 JavaScript 的 escape() 相同的编码：字母、数字及 @*_+-./ 原样保留，
 * 其余小于 256 的字符写作 %XX，其它字符写作 %uXXXX（按 UTF-16 码元）
 */
public class Escape {
	private static final String KEEP = "@*_+-./";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String escape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append('%').append(HEX[c >> 4]).append(HEX[c & 0xF]);
			} else {
				sb.append("%u").append(HEX[(c >> 12) & 0xF]).append(HEX[(c >> 8) & 0xF])
						.append(HEX[(c >> 4) & 0xF]).append(HEX[c & 0xF]);
			}
		}
		return sb.toString();
	}
}
