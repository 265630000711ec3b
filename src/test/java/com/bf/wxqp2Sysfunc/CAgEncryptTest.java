/*
 * Checks CAgEncrypt in its array-returning and offset-writing forms, with the default key and a
 * set one. It also checks the null or false results on empty input and the MD5 helpers on
 * sub-ranges.
 */
package com.bf.wxqp2Sysfunc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class CAgEncryptTest {
	private static final byte[] PLAIN = "hello card table, 23 bytes!".getBytes(StandardCharsets.UTF_8);

	private static void assertRoundTrip(CAgEncrypt aes) {
		byte[] sealed = aes.encrypt(PLAIN, 0, PLAIN.length);
		assertFalse(Arrays.equals(PLAIN, sealed));
		assertArrayEquals(PLAIN, aes.decrypt(sealed, 0, sealed.length));

		// Sized to the plaintext plus the offset 2 and compared with sealed over PLAIN.length
		// bytes, so the ciphertext must be exactly as long as the plaintext: 27 bytes in, 27 out.
		byte[] dest = new byte[PLAIN.length + 2];
		assertTrue(aes.encrypt(PLAIN, 0, PLAIN.length, dest, 2));
		assertArrayEquals(sealed, Arrays.copyOfRange(dest, 2, dest.length));
		byte[] back = new byte[PLAIN.length];
		assertTrue(aes.decrypt(dest, 2, PLAIN.length, back, 0));
		assertArrayEquals(PLAIN, back);
	}

	@Test
	public void defaultKeyRoundTrip() {
		assertRoundTrip(new CAgEncrypt());
	}

	@Test
	public void setKeyRoundTripDiffersFromDefault() {
		byte[] key = new byte[20];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) (i * 7 + 1);
		}
		CAgEncrypt aes = new CAgEncrypt();
		// Takes 16 key bytes from offset 4, that is, key[4] through key[19] of the 20.
		aes.setAesKey(key, 4, 16);
		assertRoundTrip(aes);
		assertFalse(Arrays.equals(new CAgEncrypt().encrypt(PLAIN, 0, PLAIN.length), aes.encrypt(PLAIN, 0, PLAIN.length)));
	}

	@Test
	public void emptyInputGivesFalseOrNull() {
		CAgEncrypt aes = new CAgEncrypt();
		// Zero length gives null or false in every form, whether the input is null or an empty
		// array.
		assertNull(aes.encrypt(null, 0, 0));
		assertNull(aes.decrypt(new byte[0], 0, 0));
		assertFalse(aes.encrypt(new byte[0], 0, 0, new byte[4], 0));
		assertFalse(aes.decrypt(null, 0, 0, new byte[4], 0));
		assertNull(CAgEncrypt.getMD5Text(null));
	}

	@Test
	public void md5() {
		byte[] data = "xxabc".getBytes(StandardCharsets.US_ASCII);
		byte[] md5 = new byte[CAgEncrypt.MD5_SIZE];
		// Hashes the 3 bytes from offset 2, the "abc" part, into md5.
		CAgEncrypt.md5Data(data, 2, 3, md5);
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CAgEncrypt.getMD5Text(md5));
		assertTrue(CAgEncrypt.md5check(md5, data, 2, 3));
		assertTrue(CAgEncrypt.md5check(md5, "abc".getBytes(StandardCharsets.US_ASCII), 3));
		// Offset 0 covers "xxa", so the same digest must not match.
		assertFalse(CAgEncrypt.md5check(md5, data, 0, 3));
	}
}
