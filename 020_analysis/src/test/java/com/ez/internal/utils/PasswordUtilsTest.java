/*
 * Checks that PasswordUtils with the AES key from KDBAES decrypts what it encrypted, and gives
 * null for text that PasswUtil encrypted with its DES key.
 */
package com.ez.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class PasswordUtilsTest {

	@Test
	public void graphDatabasePasswordRoundTripsWithTheAesKey() {
		String stored = new PasswordUtils(new SecretKeySpec(PasswordUtils.KDBAES, "AES")).encrypt("rootpw");
		assertNotEquals("rootpw", stored);
		// A new instance with the same key decrypts, so nothing from the encrypting instance is
		// needed.
		assertEquals("rootpw", new PasswordUtils(new SecretKeySpec(PasswordUtils.KDBAES, "AES")).decrypt(stored));
		// a database password (DES key) is no graph database password
		assertNull(new PasswordUtils(new SecretKeySpec(PasswordUtils.KDBAES, "AES"))
				.decrypt(new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).encrypt("rootpw")));
	}
}
