/*
 * Exposes four operations for the two directions of traffic: encryptData and generateSignature for
 * outgoing data, and decryptData and verifySignature for incoming data. Both keys are parsed from
 * Base64 DER text on first use and cached in static fields. The public variants that take a key
 * run the same code with keys supplied by the caller. Encryption and decryption share one chunking
 * routine, so data longer than one RSA block becomes a run of independently padded blocks whose
 * outputs are concatenated.
 */
package com.pelmetro.uuapp.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 接口数据加解密与签名。请求：服务端公钥加密（RSA/ECB/PKCS1Padding，按块加密后拼接再 Base64），
 * 应用私钥签名（SHA256withRSA）。应答：应用私钥解密，服务端公钥验签。
 * 带密钥参数的方法供持有其他密钥的一方复用。
 */
public class RSA {

    /**
     * The app's private key as Base64 PKCS#8 text, parsed by privateKey.
     */
    private static final String APP_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgIQDkKNPUV+y0VJY/Fm077Ot2n+X3onpdUtZIvUYXIbcS3yabUGTmDApwaS/J+pgrDIR2kOn3spywWVFfWJgXWB/vcyeDPaite5FN6IV4JfTHB35f27/2WHuBbx5bxKqQkV88cjy9dOXSFlqKTqnkxfoSssHlvJ0pk5aVATIqrhFRlX1RnbKeANZZXNyVZQPQV7N5WkE92HbFcC9Eo0tmrq0/l2OeeBNc/Zs+bWcNlVBtbCFvC0yIF4HJErQ+dKHtBoJYr6osbKRZZiYoNFzIEGXo09GqXTWi9uCuFugX53ABwiB/Hjb+2Zjt42QR6++e5P73Tkof8nRztz+7oKTl7qZV7FSpScHlRjA3MAgBYMOOow3nVhMCXXDuQsET0hNJMO52m40kxCAIn4AMBhWC0nqoFf3rs2O6a76asLVOsaeZH88scwP0M2TIL/k9w9OsrZJDYAgt/XhMp2Fi+3m+u+K7U21tv4leBfw4hi1Lo+3SnfRyhafvt4d0gJz7DCifWI90Hgo0nQHKZCuc8lQznPwlmPEvGuXEoH3n/L5rqMpdG5+ZLbbfsMyBO/FKuiDLs3BHYuDVjdBCJvaRd4KjzdtAGzfYJ7TYtPFqKJ8BHHC5nzQ69kVjHMbQD8BVF/tIIojxO8yL2D8fN36W4xFhscRFrp/Vv03oZ8GAmWVzvQ0H8Zets6x1PHZflRLM9tw9X1VlzZrlGqnfSRlj5ecIAwCTDxac0zlp60ybuqSR0wE0p+BOPjS8/h407qBcnAxrohekvpg0ns+66OKPivjbGvIct+LgYIG6ridU==";
    /**
     * The server's public key as Base64 X.509 SubjectPublicKeyInfo text, parsed by publicKey.
     */
    private static final String SERVER_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCe91vpT09Osj6JuGXLeTBDA/y/GN0h3IpwlTsUkMcKPqg1EfIZZm/aq3cnPAoZOknMe0s2Cd0bzJg2cOLTxOhn3J2upkmcbmgIatsoPgsBrUGVpHZUKm1imFxJyGyyVEiqgMbW2j1XlAO0ka7gfD5Nqr0FaBQwqkS8hV9xfO00XQIDAQAB";
    private static final String SIGN_ALGORITHM = "SHA256withRSA";

    /**
     * Parsed-key caches, null until the first call to appKey() or serverKey() respectively.
     */
    private static PrivateKey appKey;
    private static PublicKey serverKey;

    /**
     * Synchronized, so concurrent first calls parse the key once and all callers get the cached
     * instance. A parse failure propagates as RuntimeException and leaves the cache null, so the
     * next call tries again.
     */
    private static synchronized PrivateKey appKey() {
        if (appKey == null) {
            appKey = privateKey(APP_PRIVATE);
        }
        return appKey;
    }

    private static synchronized PublicKey serverKey() {
        if (serverKey == null) {
            serverKey = publicKey(SERVER_PUBLIC);
        }
        return serverKey;
    }

    /** 用服务端公钥加密 */
    public static String encryptData(String data) {
        return encrypt(data, serverKey());
    }

    /** 用应用私钥签名 */
    public static String generateSignature(String data) {
        return sign(data, appKey());
    }

    /** 用应用私钥解密 */
    public static String decryptData(String data) {
        return decrypt(data, appKey());
    }

    /** 用服务端公钥验签，失败返回 false */
    public static boolean verifySignature(String data, String sign) {
        return verify(data, sign, serverKey());
    }

    /**
     * Any Base64 or key-spec failure is rethrown unchecked, so callers need no checked-exception
     * handling.
     */
    public static PrivateKey privateKey(String base64) {
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static PublicKey publicKey(String base64) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 明文按（密钥字节数 - 11）分块加密，1024 位密钥即 117 字节 */
    public static String encrypt(String data, Key key) {
        // PKCS#1 v1.5 padding uses 11 bytes of each block, so a 2048-bit key allows 256 − 11 = 245
        // plaintext bytes per block. The key must implement RSAKey for the cast. The text is cut
        // on byte boundaries, which can split a UTF-8 character across blocks.
        int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8), block), Base64.NO_WRAP);
    }

    /** 密文按密钥字节数分块解密，1024 位密钥即 128 字节 */
    public static String decrypt(String data, Key key) {
        // Each ciphertext block is exactly the modulus length, so the decoded input must be a
        // whole number of such blocks. The blocks are rejoined before UTF-8 decoding, so a
        // character split by encrypt decodes intact.
        int block = ((RSAKey) key).getModulus().bitLength() / 8;
        return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.DEFAULT), block), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, Key key, byte[] in, int block) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // One cipher is reused, and each doFinal resets it, so every chunk is padded and
            // processed on its own; the last chunk may be shorter. Empty input skips the loop and
            // yields an empty array, which encrypt turns into "".
            for (int i = 0; i < in.length; i += block) {
                out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Signs the UTF-8 bytes of the text and returns single-line Base64; failures are rethrown
     * unchecked.
     */
    public static String sign(String data, PrivateKey key) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any exception, such as invalid Base64, a malformed signature or an unusable key, returns
     * false, the same result as a plain mismatch.
     */
    public static boolean verify(String data, String sign, PublicKey key) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(key);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
