package cn.hutool.crypto.digest.mac;

import cn.hutool.crypto.CryptoException;
import cn.hutool.crypto.SecureUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 消息摘要，包括公钥私钥签名算法，hmac算法等
 */
public class DefaultHMacEngine implements MacEngine {

    private Mac mac;

    /**
     * 构造
     *
     * @param algorithm 算法
     * @param key       密钥，自动生成
     */
    public DefaultHMacEngine(String algorithm, byte[] key) {
        this.init(algorithm, key);
    }

    /**
     * 构造
     *
     * @param algorithm 算法
     * @param key       {@link SecretKey} 密钥，提供密钥需自行管理密钥的安全性，安全起见，此构造不设默认密钥
     */
    public DefaultHMacEngine(String algorithm, SecretKey key) {
        this.init(algorithm, key);
    }

    /**
     * 初始化
     *
     * @param algorithm 算法
     * @param key       密钥，自动生成
     * @return this
     */
    public DefaultHMacEngine init(String algorithm, byte[] key) {
        return init(algorithm, (null == key) ? null : new SecretKeySpec(key, algorithm));
    }

    /**
     * 初始化
     *
     * @param algorithm 算法
     * @param key       密钥，自动生成
     * @return this
     */
    public DefaultHMacEngine init(String algorithm, SecretKey key) {
        try {
            mac = SecureUtil.createMac(algorithm);
            if (null == key) {
                // 自动生成
                key = SecureUtil.generateKey(algorithm);
            }
            mac.init(key);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
        return this;
    }

    /**
     * 生成摘要字节流
     *
     * @param data 被摘要数据
     * @param bufferLength 缓存大小
     * @return 摘要
     */
    @Override
    public byte[] digest(InputStream data, int bufferLength) {
        if (bufferLength < 1) {
            bufferLength = 2048;
        }
        byte[] buffer = new byte[bufferLength];
        byte[] result = null;
        try {
            int read = data.read(buffer, 0, bufferLength);

            while (read > -1) {
                mac.update(buffer, 0, read);
                read = data.read(buffer, 0, bufferLength);
            }
            result = mac.doFinal();
        } catch (IOException e) {
            throw new CryptoException(e);
        } finally {
            mac.reset();
        }
        return result;
    }

    // --------------------------------------------------------------------------------------- Getters and Setters

    /**
     * 获得 {@link Mac}
     *
     * @return {@link Mac}
     */
    public Mac getMac() {
        return this.mac;
    }
}
