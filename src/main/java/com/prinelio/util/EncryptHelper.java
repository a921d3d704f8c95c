package com.prinelio.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESede encryption of the values the app exchanges with the account service, as Base64 text.
 */
public class EncryptHelper {

	private static final byte[] KEY = "mezuncall.connectservice".getBytes(StandardCharsets.US_ASCII);

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DESede"));
		return cipher;
	}

	public static String encryptTransactionUsingDesEde(String text) throws Exception {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	// Null or undecryptable text gives "", never an exception.
	public static String decryptTransactionUsingDesEde(String text) {
		try {
			byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text));
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
