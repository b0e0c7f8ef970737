package com.zalremex.chejia.net.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The request signature digest and the keyed name/phone encoding, against vectors made outside
 * the app (md5sum; openssl enc -aes-128-ecb | base64).
 */
public class CodecTest {

	@Test
	public void hashIsMd5HexAndPasswordsHashAlikeForRegisterAndLogin() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.hash("abc"));
		assertEquals(HashUtil.hash("secret1"), HashUtil.encrypt("secret1"));
	}

	@Test
	public void nameTranslatorMatchesAesVectorsAndRejectsAnotherKey() {
		NameTranslator codec = new NameTranslator("YOUR_ENCRYPT_KEY");
		assertEquals("hx9mdWZebd2qk0j32b3OjQ==", codec.encrypt("13800000000"));
		assertEquals("宝马 X5", codec.decrypt("vSfYidnTM7P0cclNdG0log=="));
		try {
			new NameTranslator("ANOTHER_KEY_1234").decrypt("vSfYidnTM7P0cclNdG0log==");
			fail("a text encoded under another key must not decode");
		} catch (IllegalArgumentException expected) {
		}
	}
}
