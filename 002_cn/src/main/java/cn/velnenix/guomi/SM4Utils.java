/*
 * Encrypts a string with SM4 under a key held in the instance, in ECB mode with PKCS7 padding.
 * Setters choose the key and whether key, input and output are hex, and the key must be set before
 * encryptData_ECB is called.
 */
package cn.velnenix.guomi;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM4 加密：hexString 为 true 时密钥、明文和密文都是十六进制文本，否则密文为 Base64
 */
public class SM4Utils {
	/**
	 * When hexString is false the key's UTF-8 bytes are used as is, so the text must encode to
	 * exactly the 16 bytes SM4 takes, or encryption returns null.
	 */
	private String secretKey = "";

	private boolean hexString = false;

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setHexString(boolean hexString) {
		this.hexString = hexString;
	}

	public String encryptData_ECB(String plainText) {
		try {
			byte[] keyBytes = hexString ? Hex.decode(secretKey) : secretKey.getBytes(StandardCharsets.UTF_8);
			byte[] input = hexString ? Hex.decode(plainText) : plainText.getBytes(StandardCharsets.UTF_8);
			// ECB：分组密码逐块直接使用，PKCS7 填充
			BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
			cipher.init(true, new KeyParameter(keyBytes));
			// getOutputSize leaves room for padding; the real length is summed from processBytes
			// and doFinal, e.g. 20 input bytes give 32.
			byte[] output = new byte[cipher.getOutputSize(input.length)];
			int length = cipher.processBytes(input, 0, input.length, output, 0);
			length += cipher.doFinal(output, length);
			return hexString ? Hex.toHexString(output, 0, length) : Base64.toBase64String(output, 0, length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
