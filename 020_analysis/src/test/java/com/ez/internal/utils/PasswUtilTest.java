/*
 * Tests PasswUtil with the DES key from KDBDEF: encrypting changes the text, a fresh instance with
 * the same key decrypts it back, null and empty text pass through, and foreign text decrypts to
 * null.
 */
package com.ez.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class PasswUtilTest {

	private final PasswUtil db = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"));

	@Test
	public void storedPasswordDecryptsToWhatWasEncrypted() {
		String stored = db.encrypt("s3cret é");
		assertNotEquals("s3cret é", stored);
		assertEquals("s3cret é", new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(stored));
		assertEquals("", db.decrypt(db.encrypt("")));
	}

	@Test
	public void noPasswordStaysNoPassword() {
		assertNull(db.decrypt(null));
		assertEquals("", db.decrypt(""));
	}

	@Test
	public void textOfAnotherKeyOrNotEncryptedGivesNull() {
		// Text encrypted under the other key, KSCDEF, must not decrypt under this one.
		String sapPassw = new PasswUtil(new SecretKeySpec(PasswUtil.KSCDEF, "DES")).encrypt("sap");
		assertNull(db.decrypt(sapPassw));
		assertNull(db.decrypt("plain text!"));
	}
}
