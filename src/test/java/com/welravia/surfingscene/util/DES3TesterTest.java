/*
 * Captures what DES3Tester.main prints in a UTF-8 buffer, restoring System.out in finally even if
 * main throws, and checks that the round trip ends in the original text while DES3.encode alters
 * it.
 */
package com.welravia.surfingscene.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DES3TesterTest {

	@Test
	public void mainPrintsARoundTripThatEndsInTheOriginalText() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			DES3Tester.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// trim drops the trailing newline, so the last element is the final printed line.
		String[] lines = buffer.toString(StandardCharsets.UTF_8).trim().split("\n");
		assertEquals("解密后的数据：testdata", lines[lines.length - 1].trim());
		assertNotEquals("testdata", DES3.encode("testdata"));
	}
}
