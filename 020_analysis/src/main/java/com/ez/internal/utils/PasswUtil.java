package com.ez.internal.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypts the passwords kept in preferences and project properties, and decrypts them back. The
 * cipher is the algorithm of the key (DES for the keys below); the stored text is Base64.
 */
public class PasswUtil {

	private static final Logger L = LoggerFactory.getLogger(PasswUtil.class);

	/** DES key of the database passwords. */
	public static final byte[] KDBDEF = { 0x45, 0x5a, 0x2d, 0x44, 0x42, 0x2d, 0x4b, 0x31 };

	/** DES key of the SAP server configuration passwords. */
	public static final byte[] KSCDEF = { 0x45, 0x5a, 0x2d, 0x53, 0x43, 0x2d, 0x4b, 0x32 };

	private final SecretKeySpec key;

	public PasswUtil(SecretKeySpec key) {
		this.key = key;
	}

	/**
	 * @return the encrypted text, or null for null
	 */
	public String encrypt(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(key.getAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			L.error("password cannot be encrypted", e);
			return null;
		}
	}

	/**
	 * @return the plain text; null and "" are given back as they are (no password stored); null for
	 *         a text that was not encrypted with this key
	 */
	public String decrypt(String encrypted) {
		if (encrypted == null || encrypted.isEmpty()) {
			return encrypted;
		}
		try {
			Cipher cipher = Cipher.getInstance(key.getAlgorithm());
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			L.error("password cannot be decrypted", e);
			return null;
		}
	}
}
