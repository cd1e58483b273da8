package com.velrito.trade.util;

import android.util.Base64;

/**
 * Base64 through android.util.Base64: encode gives one line without line breaks.
 */
public class VelritoBase64 {

	public static String encode(byte[] source) {
		return Base64.encodeToString(source, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) throws Base64DecoderException {
		try {
			// On bad input android.util.Base64 throws IllegalArgumentException, which comes out as
			// the checked Base64DecoderException.
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
