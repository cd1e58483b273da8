package com.velrito.trade.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a string, as 32 lower-case hex digits.
 */
public class MD5 {

	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first: 0x0a gives "0a", leading zero
				// kept.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every Java platform has MD5 and UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
