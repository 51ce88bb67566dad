/*
 * Builds signed envelopes for a server and decrypts its replies, using the client's SM2 private
 * key dHex. The single-encryption form (authType "00") sends the source in plain text beside a
 * Base64 SM2 signature. The double-encryption form (authType "01") signs the source, wraps the
 * source and signature in SM4-ECB under a fresh random key, and SM2-encrypts that key with
 * serverQHex. It then hands both ciphertexts to createEnvelopeSend. Replies are SM2-decrypted with
 * dHex, read as UTF-8 and optionally parsed as JSON.
 */
package cn.velnenix.auth;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.convert.Convert;
import cn.velnenix.guomi.SM2Utils;
import cn.velnenix.guomi.SM4Utils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public class AuthClient {
	private String clientId;
	private String dHex;

	// 适配服务端方式1
	private String serverQHex;

	/**
	 * 适配服务端方式2使用
	 * 
	 * @param clientId 客户端id 从AuthManager获取
	 * @param dHex     客户端私钥 从AuthManager获取
	 */
	public AuthClient(String clientId, String dHex) {
		this.clientId = clientId;
		this.dHex = dHex;
	}

	/**
	 * 适配服务端方式1使用
	 * 
	 * @param clientId  客户端id 从AuthManager获取
	 * @param dHex      客户端私钥 从AuthManager获取
	 * @param serverQHex 服务端公钥 从AuthServer获取
	 */
	public AuthClient(String clientId, String dHex, String serverQHex) {
		this.clientId = clientId;
		this.dHex = dHex;
		this.serverQHex = serverQHex;
	}

	/**
	 * Delegates with source.toString(), so the signature covers exactly that serialized text.
	 */
	public JSONObject createEnvelopeDE(JSONObject source) {
		return createEnvelopeDE(source.toString());
	}

	/***
	 * 构建双加密版信封
	 * 
	 * @param source 包裹内容
	 * @return 返回JSON格式给服务端 如： 客户端发送数据给服务端的验签加密方式
	 *         {"tClientId":"<CLIENT_ID>","authType":"01","encryptFullString":"{\"encryptSM4Key\":\"<HEX>\",\"encryptDataHex\":\"<HEX>\"}"}
	 */
	public JSONObject createEnvelopeDE(String source) {
		byte[] encryEnvelopeContent = new byte[0];
		byte[] encryptSM4Key = new byte[0];
		try {
			// 1.创建SM4密钥
			String SM4Key = randomEncodeKey();
			// The 32 hex characters become a 16-byte SM4 key, which is converted back to hex for
			// SM4Utils below.
			byte[] sm4Key = Convert.hexToBytes(SM4Key);

			// 2.生成签名
			byte[] sign = SM2Utils.sign(Convert.hexToBytes("31323334353637383132333435363738"),
					Convert.hexToBytes(dHex), source.getBytes("utf-8"));

			// 3.创建数据密文
			// 3.1创建信封内容-包含签名和原文
			JSONObject contentJson = new JSONObject();
			contentJson.put("source", source);
			contentJson.put("signBase64Data", Base64.encode(sign));
			String envelopeContent = contentJson.toString();

			// 3.2创建信封
			SM4Utils sm4Utils = new SM4Utils();
			sm4Utils.setHexString(true);
			sm4Utils.setSecretKey(Convert.toHex(sm4Key));
			// The envelope JSON is UTF-8 encoded and then hex-encoded, because hex mode was
			// switched on above. The hex ciphertext is converted back to raw bytes.
			encryEnvelopeContent = Convert.hexToBytes(sm4Utils.encryptData_ECB(Convert.toHex(envelopeContent.getBytes("utf-8"))));

			// 4.创建密钥密文

			encryptSM4Key = SM2Utils.encrypt(Convert.hexToBytes(serverQHex), sm4Key);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return createEnvelopeSend(encryptSM4Key, encryEnvelopeContent);
	}

	public JSONObject createEnvelopeCM(JSONObject source) {
		return createEnvelopeCM(source.toString());
	}

	/***
	 * 构建单加密版信封
	 */
	public JSONObject createEnvelopeCM(String source) {
		JSONObject data = new JSONObject();
		try {
			// 1.生成签名
			byte[] sign = SM2Utils.sign(Convert.hexToBytes("31323334353637383132333435363738"),
					Convert.hexToBytes(dHex), source.getBytes("utf-8"));
			data.put("source", source);
			data.put("tClientId", clientId);
			data.put("signBase64Data", Base64.encode(sign));
			data.put("authType", "00");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return data;
	}

	// 双加密
	private JSONObject createEnvelopeSend(byte[] encryptSM4Key, byte[] encryptEnvelopeContent) {
		JSONObject data = new JSONObject();
		try {
			JSONObject encryptFullString = new JSONObject();
			encryptFullString.put("encryptSM4Key", Convert.toHex(encryptSM4Key));
			encryptFullString.put("encryptDataHex", Convert.toHex(encryptEnvelopeContent));
			// encryptFullString is stored as a JSON string rather than a nested object, giving the
			// escaped form shown in the documented result.
			data.put("encryptFullString", encryptFullString.toString());
			data.put("tClientId", clientId);
			data.put("authType", "01");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	public JSONObject decryptToJSON(byte[] encryptData) {
		if (encryptData == null) {
			return null;
		}

		return JSONObject.parseObject(decryptToString(encryptData));
	}

	public String decryptToString(byte[] encryptData) {
		byte[] decryptData = new byte[0];
		if (encryptData == null) {
			return null;
		}
		try {
			// encryptData is taken as raw SM2 ciphertext bytes; only the private key is
			// hex-decoded.
			decryptData = SM2Utils.decrypt(Convert.hexToBytes(dHex), encryptData);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		try {
			return new String(decryptData, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return "";
	}

	private String randomEncodeKey() {
		StringBuilder builder = new StringBuilder();
		char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		SecureRandom rd = new SecureRandom();
		// Each of the 32 draws picks one of 16 digits, giving 4 random bits each and 128 bits in
		// all.
		for (int i = 0; i < 32; i++) {
			builder.append(hexChar[rd.nextInt(hexChar.length)]);
		}
		return builder.toString();
	}

}
