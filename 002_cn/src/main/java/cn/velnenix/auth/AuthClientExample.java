/*
 * Demonstrates AuthClient end to end. It generates two SM2 key pairs on sm2p256v1 and hands the
 * client private key and server public key to AuthClient as hex. It prints a single-encryption
 * envelope and a double-encryption envelope for a small order message. It then encrypts a reply
 * with the client public key and prints it decrypted.
 */
package cn.velnenix.auth;

import cn.hutool.core.util.HexUtil;
import cn.velnenix.guomi.SM2Utils;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

/**
 * 示例：为客户端和服务端各生成一对 SM2 密钥，构建单加密和双加密信封，再解密服务端发给客户端的回复
 */
public class AuthClientExample {
	public static void main(String[] args) throws Exception {
		X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
		ECKeyPairGenerator generator = new ECKeyPairGenerator();
		generator.init(new ECKeyGenerationParameters(
				new ECDomainParameters(sm2.getCurve(), sm2.getG(), sm2.getN(), sm2.getH()), new SecureRandom()));
		AsymmetricCipherKeyPair client = generator.generateKeyPair();
		AsymmetricCipherKeyPair server = generator.generateKeyPair();
		// The private scalar d is written as exactly 32 unsigned bytes, so its hex is always 64
		// characters.
		String clientD = HexUtil.encodeHexStr(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) client.getPrivate()).getD()));
		// getEncoded(false) gives the uncompressed point 04||x||y, the public key form SM2Utils
		// decodes.
		String clientQ = HexUtil.encodeHexStr(((ECPublicKeyParameters) client.getPublic()).getQ().getEncoded(false));
		String serverQ = HexUtil.encodeHexStr(((ECPublicKeyParameters) server.getPublic()).getQ().getEncoded(false));

		AuthClient authClient = new AuthClient("client-1", clientD, serverQ);
		JSONObject message = new JSONObject();
		message.put("orderId", "SO1");
		message.put("amount", "12.30");
		System.out.println("单加密信封: " + authClient.createEnvelopeCM(message));
		System.out.println("双加密信封: " + authClient.createEnvelopeDE(message));

		// Encrypting to the client public key stands for a server reply that only the client
		// private key can open.
		byte[] reply = SM2Utils.encrypt(HexUtil.decodeHex(clientQ), "{\"code\":\"0000\"}".getBytes(StandardCharsets.UTF_8));
		System.out.println("服务端回复: " + authClient.decryptToJSON(reply));
	}
}
