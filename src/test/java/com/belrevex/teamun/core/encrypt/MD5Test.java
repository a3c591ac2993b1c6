package com.belrevex.teamun.core.encrypt;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** MD5 gives 32 lower-case hex characters of the UTF-8 bytes; null hashes as "". */
public class MD5Test {

	@Test
	public void digestsAsLowerCaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
		// Multi-byte UTF-8 input.
		assertEquals("d98762a5ef8ebfd47e7837750f432051", MD5.getMD5("队部密码"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
		// null gives the same digest as the empty string.
		assertEquals(MD5.getMD5(""), MD5.getMD5(null));
	}
}
