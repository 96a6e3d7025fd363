/*
 * Encrypts a small JSON device record with CryptoUtil under a freshly generated RSA public key,
 * then decrypts it with the matching private key and the returned wrapped AES key and nonce,
 * expecting the exact text back.
 */
package com.ralvifen.tele.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;

/** J2: the device info is sent AES-encrypted under an RSA-encrypted key; the key holder reads it back. */
public class CryptoUtilTest {

    @Test public void publicKeyEncryptionIsReadWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // Both keys reach CryptoUtil as Base64 of the JDK's getEncoded forms, which are X.509 for
        // the public key and PKCS#8 for the private key.
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        String deviceInfo = "{\"appInfo\":{\"name\":\"提词器\"}}";

        CryptoUtil.EncryptResult result = CryptoUtil.encryptByRsaPublicKey(publicKey, deviceInfo);

        // A field name from the JSON missing from the output is a quick sign that the cipher text
        // is not the plain text.
        assertFalse(result.getCipherText().contains("appInfo"));
        assertEquals(deviceInfo, CryptoUtil.decryptByRsaPrivateKeyAndAesKey(privateKey,
                result.getAesEncryptKey(), result.getCipherText(), result.getNonce()));
    }
}
