/*
 * Hashes text with MD5 and writes the digest out as hex.
 */
package com.tellelin.framework.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * The MD5 of the UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String MD5(String s) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// Masking with 0xff keeps negative bytes from sign-extending, and %02x pads, so
				// byte 0x0a gives "0a" and sixteen bytes give 32 digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

}
