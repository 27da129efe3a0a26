/*
 * Encrypts a string with a fixed AES key and returns the ciphertext as single-line Base64 text.
 * Each call builds a fresh Cipher, so calls share no cipher state.
 */
package com.nl.base.utils.sec;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of request values (AES/ECB/PKCS5Padding, 128-bit key), Base64 encoded.
 */
public class AESUtils {
	// 16 bytes: AES-128
	private static final String KEY = "nlbase2015aeskey";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Encrypts the UTF-8 bytes of plain and returns them Base64 encoded without line breaks. A
	 * null value gives null.
	 */
	public static String encrypt(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			// AES accepts the key only when its UTF-8 bytes are 16, 24 or 32 long.
			SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// PKCS5 padding fills whole 16-byte blocks: 5 input bytes give 16, and exactly 16 give
			// 32, which is 44 Base64 characters.
			byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			// Checked encoding and cipher errors are rethrown unchecked, so a caller never gets a
			// partial result.
			throw new IllegalStateException("AES encryption failed", e);
		}
	}
}
