/*
 * Hybrid encryption: a random 16-character AES key encrypts the text in CBC mode with PKCS5
 * padding, and an RSA key encrypts that AES key; both outputs are Base64. An EncryptResult carries
 * the encrypted key, the ciphertext and the 16-character nonce used as the IV, and all three must
 * reach the decrypt side. Text encrypted with a private key is read back by
 * decryptByRsaPublicKeyAndAesKey with the matching public key, and text encrypted with a public
 * key by decryptByRsaPrivateKeyAndAesKey. Failures are rethrown as RuntimeException naming the RSA
 * or AES stage.
 */
package com.ralvifen.tele.utils;

import cn.hutool.crypto.Padding;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;
import cn.hutool.crypto.symmetric.AES;

import java.nio.charset.StandardCharsets;

/**
 * Rsa辅助工具类(RSA-AES)
 * <p>
 * AES(AES/CBC/PKCS5Padding)
 */
public class CryptoUtil {
	/**
	 * 使用自定义随机密钥进行加密
	 *
	 * @param rsaPrivateKey 私钥
	 * @param plainText 待加密数据
	 */
	public static EncryptResult encryptByRsaPrivateKey(String rsaPrivateKey, String plainText) {
		// The AES key is a new 16-character random string, which gives a 128-bit key when each
		// character encodes to one byte.
		return encryptByRsaPrivateKeyAndAesKey(rsaPrivateKey, StringUtils.getRandomString(16), plainText);
	}
	/**
	 * 使用公钥进行加密
	 *
	 * @param rsaPublicKey 公钥
	 * @param plainText 待加密数据
	 */
	public static EncryptResult encryptByRsaPublicKey(String rsaPublicKey, String plainText) {
		return encryptByRsaPublicKeyAndAesKey(rsaPublicKey, StringUtils.getRandomString(16), plainText);
	}
	/**
	 * 使用私钥加密AES密钥并返回加密结果
	 * @return 结果
	 */
	public static EncryptResult encryptByRsaPrivateKeyAndAesKey(String rsaPrivateKey, String aesPrivateKey, String plainText) {
		EncryptResult result = new EncryptResult();
		// 使用私钥加密
		try {
			RSA rsa = new RSA(rsaPrivateKey, null);
			// Only the AES key string goes through RSA, so the RSA input stays short whatever the
			// length of the plaintext.
			result.setAesEncryptKey(rsa.encryptBase64(aesPrivateKey, StandardCharsets.UTF_8, KeyType.PrivateKey));
		} catch (Exception e) {
			throw new RuntimeException("RSA加密出错", e);
		}
		// AES加密数据
		try {
			// A fresh nonce on each call makes the same plaintext and key give different
			// ciphertext; CBC needs the IV bytes to be exactly 16 long.
			String nonce = StringUtils.getRandomString(16);
			// Key and IV bytes come from getBytes with the platform default charset, while the RSA
			// step used UTF-8. The decrypt methods make the same getBytes calls, so both sides
			// must use the same charset.
			AES aes = new AES(cn.hutool.crypto.Mode.CBC, Padding.PKCS5Padding, aesPrivateKey.getBytes(), nonce.getBytes());
			result.setCipherText(aes.encryptBase64(plainText, StandardCharsets.UTF_8));
			result.setNonce(nonce);
			return result;
		} catch (Exception e) {
			throw new RuntimeException("AES加密出错", e);
		}

	}

	/**
	 * 使用公钥加密AES密钥并返回加密结果
	 * @return 结果
	 */
	public static EncryptResult encryptByRsaPublicKeyAndAesKey(String rsaPublicKey, String aesPrivateKey, String plainText) {
		EncryptResult result = new EncryptResult();
		// 使用公钥加密
		try {
			RSA rsa = new RSA(null, rsaPublicKey);
			String encode = rsa.encryptBase64(aesPrivateKey, StandardCharsets.UTF_8, KeyType.PublicKey);
			result.setAesEncryptKey(encode);
		} catch (Exception e) {
			throw new RuntimeException("RSA加密出错", e);
		}
		// AES加密数据
		try {
			String nonce = StringUtils.getRandomString(16);
			AES aes = new AES(cn.hutool.crypto.Mode.CBC, Padding.PKCS5Padding, aesPrivateKey.getBytes(), nonce.getBytes());
			// Unlike the private-key path, no charset is passed here, so the library's default
			// text encoding applies to the plaintext.
			result.setCipherText(aes.encryptBase64(plainText));
			result.setNonce(nonce);
			return result;
		} catch (Exception e) {
			throw new RuntimeException("AES加密出错", e);
		}

	}


	/**
	 * 使用公钥和AES密钥解密AES秘钥和数据
	 *
	 * @param rsaPublicKey 公钥
	 * @param rsaEncryptAESKey RSA加密后的AES秘钥
	 * @param cipherText 加密的数据
	 * @param nonce 随机数
	 */
	public static String decryptByRsaPublicKeyAndAesKey(String rsaPublicKey, String rsaEncryptAESKey, String cipherText, String nonce) {
		// 使用公钥解密
		String aesKey;
		try {
			RSA rsa = new RSA(null, rsaPublicKey);
			// Recovers the AES key string that the private-key encrypt path produced; a wrong key
			// or damaged input fails here.
			aesKey = rsa.decryptStr(rsaEncryptAESKey, KeyType.PublicKey);
		} catch (Exception e) {
			throw new RuntimeException("RSA解密出错", e);
		}
		// AES解密数据
		try {
			// The nonce must be the exact string stored in EncryptResult, because it rebuilds the
			// IV; with a different nonce the first decrypted block comes out wrong.
			AES aes = new AES(cn.hutool.crypto.Mode.CBC, Padding.PKCS5Padding, aesKey.getBytes(), nonce.getBytes());
			return aes.decryptStr(cipherText);
		} catch (Exception e) {
			throw new RuntimeException("AES解密出错", e);
		}
	}
	/**
	 * 使用私钥和AES密钥解密AES秘钥和数据
	 * 
	 * @param rsaPrivateKey 私钥
	 * @param rsaEncryptAESKey RSA加密后的AES秘钥
	 * @param cipherText 加密的数据
	 * @param nonce 随机数
	 */
	public static String decryptByRsaPrivateKeyAndAesKey(String rsaPrivateKey, String rsaEncryptAESKey, String cipherText, String nonce) {
		// 使用私钥解密
		String aesKey;
		try {
			RSA rsa = new RSA(rsaPrivateKey, null);
			aesKey = rsa.decryptStr(rsaEncryptAESKey, KeyType.PrivateKey);
		} catch (Exception e) {
			throw new RuntimeException("RSA解密出错", e);
		}
		// AES解密数据
		try {
			AES aes = new AES(cn.hutool.crypto.Mode.CBC, Padding.PKCS5Padding, aesKey.getBytes(), nonce.getBytes());
			return aes.decryptStr(cipherText);
		} catch (Exception e) {
			throw new RuntimeException("AES解密出错", e);
		}
	}
	
	/**
	 * 加密结果
	 */
	public static class EncryptResult {
		/**
		 * RSA加密AES密钥的结果
		 */
		public String aesEncryptKey;
		/**
		 * AES加密结果
		 */
		public String cipherText;
		/**
		 * 随机数
		 */
		public String nonce;

        /**
         * RSA加密AES密钥的结果
         */
        public String getAesEncryptKey() {
            return aesEncryptKey;
        }

        /**
         * AES加密结果
         */
        public String getCipherText() {
            return cipherText;
        }

        /**
         * 随机数
         */
        public String getNonce() {
            return nonce;
        }

        public void setAesEncryptKey(String aesEncryptKey) {
            this.aesEncryptKey = aesEncryptKey;
        }

        public void setCipherText(String cipherText) {
            this.cipherText = cipherText;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }
    }

}
