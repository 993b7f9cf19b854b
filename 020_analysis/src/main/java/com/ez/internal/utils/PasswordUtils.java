package com.ez.internal.utils;

import javax.crypto.spec.SecretKeySpec;

/**
 * {@link PasswUtil} with the AES key of the graph database password.
 */
public class PasswordUtils extends PasswUtil {

	/** AES (128 bit) key of the graph database password. */
	public static final byte[] KDBAES = { 0x45, 0x5a, 0x2d, 0x47, 0x44, 0x42, 0x2d, 0x41, 0x45, 0x53, 0x2d, 0x4b,
			0x45, 0x59, 0x2d, 0x33 };

	public PasswordUtils(SecretKeySpec key) {
		super(key);
	}
}
