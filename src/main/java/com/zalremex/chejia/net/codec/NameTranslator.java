package com.zalremex.chejia.net.codec;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keyed text encoding of the car database names, the phone-book cache and the server's SQL
 * updates: AES (ECB, PKCS5 padding) under the UTF-8 bytes of the key, carried as Base64 text.
 * The same plain text always gives the same encoded text, so encoded phone numbers can be
 * matched by the server.
 */
public class NameTranslator {

	private final SecretKeySpec key;

	public NameTranslator(String key) {
		try {
			this.key = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A null text stays null.
	 */
	public String encrypt(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), "UTF-8");
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The inverse of encrypt. A null text stays null; text that is not Base64 or not encrypted
	 * under this key throws IllegalArgumentException.
	 */
	public String decrypt(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			byte[] data = Base64.decode(encoded.getBytes("UTF-8"));
			if (data == null) {
				throw new IllegalArgumentException("not Base64 text");
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
