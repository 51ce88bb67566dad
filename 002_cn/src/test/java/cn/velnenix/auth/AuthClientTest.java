/*
 * Checks AuthClient's output against BouncyCastle calls made here. Each test instance gets fresh
 * client and server SM2 key pairs, and the AuthClient is built from the client private key and
 * server public key as hex. The double envelope is opened with the server private key to recover
 * the SM4 key, its data is decrypted and the client signature verified. The single envelope's
 * signature is verified on its plain source. A reply encrypted to the client must decrypt, null
 * must give null and a changed byte must throw.
 */
package cn.velnenix.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

/**
 * The envelopes are opened and checked with BouncyCastle directly.
 */
class AuthClientTest {
	private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
	private static final String SOURCE = "{\"orderId\":\"SO1\",\"amount\":\"12.30\"}";

	/**
	 * Field initializers run per test instance, and JUnit makes a new instance for each test by
	 * default, so keys differ between tests.
	 */
	private final AsymmetricCipherKeyPair client = generate();
	private final AsymmetricCipherKeyPair server = generate();
	private final AuthClient authClient = new AuthClient("client-1", privateHex(client), publicHex(server));

	private static AsymmetricCipherKeyPair generate() {
		ECKeyPairGenerator generator = new ECKeyPairGenerator();
		generator.init(new ECKeyGenerationParameters(
				new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH()), new SecureRandom()));
		return generator.generateKeyPair();
	}

	private static String privateHex(AsymmetricCipherKeyPair pair) {
		// d as 32 unsigned bytes in hex, the form AuthClient takes for the private key.
		return Hex.toHexString(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) pair.getPrivate()).getD()));
	}

	private static String publicHex(AsymmetricCipherKeyPair pair) {
		return Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false));
	}

	/**
	 * Encryption needs randomness, so the key is wrapped with a SecureRandom; decryption takes the
	 * private key as it is.
	 */
	private static byte[] sm2(boolean encrypt, CipherParameters key, byte[] data) throws Exception {
		SM2Engine engine = new SM2Engine();
		engine.init(encrypt, encrypt ? new ParametersWithRandom(key, new SecureRandom()) : key);
		return engine.processBlock(data, 0, data.length);
	}

	private boolean verifiesForClient(String source, String signBase64) {
		SM2Signer signer = new SM2Signer();
		// Verifies with the client public key under this user ID, so the client's signature must
		// have been made with the same ID.
		signer.init(false, new ParametersWithID(client.getPublic(), "1234567812345678".getBytes(StandardCharsets.US_ASCII)));
		byte[] data = source.getBytes(StandardCharsets.UTF_8);
		signer.update(data, 0, data.length);
		return signer.verifySignature(Base64.getDecoder().decode(signBase64));
	}

	@Test
	void doubleEnvelopeOpensWithTheServerKeyAndCarriesTheClientSignature() throws Exception {
		JSONObject envelope = authClient.createEnvelopeDE(SOURCE);
		JSONObject full = JSONObject.parseObject(envelope.getString("encryptFullString"));

		// The envelope's SM4 key is SM2-encrypted to the server and hex encoded, so the server
		// private key recovers it.
		byte[] sm4Key = sm2(false, server.getPrivate(), Hex.decode(full.getString("encryptSM4Key")));
		// Decrypts as SM4 with PKCS7 padding and no IV; the plaintext length is summed from
		// processBytes and doFinal, not taken from the buffer size.
		PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
		sm4.init(false, new KeyParameter(sm4Key));
		byte[] data = Hex.decode(full.getString("encryptDataHex"));
		byte[] plain = new byte[sm4.getOutputSize(data.length)];
		int length = sm4.processBytes(data, 0, data.length, plain, 0);
		length += sm4.doFinal(plain, length);
		JSONObject content = JSONObject.parseObject(new String(plain, 0, length, StandardCharsets.UTF_8));

		// 16 bytes, the SM4 key size.
		assertEquals(16, sm4Key.length);
		assertEquals("01", envelope.getString("authType"));
		assertEquals("client-1", envelope.getString("tClientId"));
		assertEquals(SOURCE, content.getString("source"));
		assertTrue(verifiesForClient(SOURCE, content.getString("signBase64Data")));
		// without the server key (the two-argument client) no envelope is made
		assertThrows(RuntimeException.class, () -> new AuthClient("client-1", privateHex(client)).createEnvelopeDE(SOURCE));
	}

	@Test
	void singleEnvelopeSignatureVerifies() {
		JSONObject envelope = authClient.createEnvelopeCM(SOURCE);

		assertEquals("00", envelope.getString("authType"));
		assertEquals(SOURCE, envelope.getString("source"));
		assertTrue(verifiesForClient(SOURCE, envelope.getString("signBase64Data")));
	}

	@Test
	void replyEncryptedToTheClientDecrypts() throws Exception {
		// The reply is encrypted to the client public key, as a server would send it.
		byte[] reply = sm2(true, client.getPublic(), "{\"code\":\"0000\",\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8));

		assertEquals("{\"code\":\"0000\",\"msg\":\"成功\"}", authClient.decryptToString(reply));
		assertEquals("成功", authClient.decryptToJSON(reply).getString("msg"));
		assertNull(authClient.decryptToString(null));
		assertNull(authClient.decryptToJSON(null));
		// Flipping a bit of the last byte, which lies in the C3 hash, must make decryption fail.
		reply[reply.length - 1] ^= 1;
		assertThrows(RuntimeException.class, () -> authClient.decryptToJSON(reply));
	}
}
