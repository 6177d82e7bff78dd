/*
 * Builds the expected signature independently with MessageDigest over the joined string and
 * compares it with SignUtil.signAppRequest; %032X pads to 32 upper-case hex digits, so a digest
 * starting with zero bytes still matches.
 */
package cn.welravia.wisdom.city.personcenter.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

/** An app request's signature: MD5(secret + "appKey" key + "timestamp" time + secret), upper hex. */
public class SignUtilTest {

	@Test
	public void signsAppKeyAndTimestampWithTheSecret() throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest("s3cretappKeymclz_androidtimestamp20261215190000s3cret".getBytes("UTF-8"));
		assertEquals(String.format("%032X", new BigInteger(1, md5)),
				SignUtil.signAppRequest("mclz_android", "20261215190000", "s3cret"));
	}
}
