/*
 * Wraps BouncyCastle's SM2 signer and engine, with keys given as raw bytes: the private key as the
 * big-endian scalar d and the public key as an encoded curve point. Each call builds a fresh
 * signer or engine over the shared domain, so nothing is kept between calls. Signing and
 * encryption draw fresh randomness, so repeated calls on the same input give different output.
 */
package cn.velnenix.guomi;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

/**
 * SM2 签名与加解密（曲线 sm2p256v1），私钥为 d，公钥为非压缩点 04||x||y
 */
public class SM2Utils {
	private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
	/**
	 * The domain built once from the named curve's parameters, shared by every key these methods
	 * create.
	 */
	private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(),
			SM2_CURVE.getN(), SM2_CURVE.getH());

	/**
	 * 签名，结果为 DER 编码的 (r, s)
	 */
	public static byte[] sign(byte[] userId, byte[] privateKey, byte[] data) throws CryptoException {
		SM2Signer signer = new SM2Signer();
		// The user ID is mixed into the hash before signing, so a verifier must use the same ID.
		signer.init(true, new ParametersWithID(new ParametersWithRandom(privateKey(privateKey), new SecureRandom()), userId));
		signer.update(data, 0, data.length);
		return signer.generateSignature();
	}

	/**
	 * 加密，密文为 C1||C2||C3
	 */
	public static byte[] encrypt(byte[] publicKey, byte[] data) throws InvalidCipherTextException {
		SM2Engine engine = new SM2Engine();
		engine.init(true, new ParametersWithRandom(
				new ECPublicKeyParameters(DOMAIN.getCurve().decodePoint(publicKey), DOMAIN), new SecureRandom()));
		// With the engine's defaults the output is a 65-byte C1, then C2 as long as the data, then
		// a 32-byte C3, so 97 bytes longer than the input.
		return engine.processBlock(data, 0, data.length);
	}

	/**
	 * 解密 encrypt 生成的密文
	 */
	public static byte[] decrypt(byte[] privateKey, byte[] data) throws IOException {
		SM2Engine engine = new SM2Engine();
		engine.init(false, privateKey(privateKey));
		try {
			return engine.processBlock(data, 0, data.length);
		} catch (InvalidCipherTextException e) {
			// A failed check or malformed ciphertext surfaces as IOException.
			throw new IOException(e);
		}
	}

	private static ECPrivateKeyParameters privateKey(byte[] d) {
		// Signum 1 reads the bytes as unsigned, so a leading byte above 0x7F does not make d
		// negative.
		return new ECPrivateKeyParameters(new BigInteger(1, d), DOMAIN);
	}
}
