/*
 * Checks that DefaultHMacEngine's stream digest over 5000 bytes equals the JDK's HmacSHA256 of the
 * same bytes.
 */
package cn.hutool.crypto.digest.mac;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class DefaultHMacEngineTest {

	@Test
	void streamDigestEqualsTheJdkHmac() throws Exception {
		byte[] key = "secret-key".getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		Mac jdk = Mac.getInstance("HmacSHA256");
		jdk.init(new SecretKeySpec(key, "HmacSHA256"));
		DefaultHMacEngine engine = new DefaultHMacEngine("HmacSHA256", key);

		// doFinal resets the JDK Mac, so it can be reused; the second argument set to 0 or to 7
		// must give the same digest.
		assertArrayEquals(jdk.doFinal(data), engine.digest(new ByteArrayInputStream(data), 0));
		assertArrayEquals(jdk.doFinal(data), engine.digest(new ByteArrayInputStream(data), 7));
	}
}
