/*
 * Encrypts one short string with an RSA public key and returns text that can go straight into a
 * URL query.
 */
package com.common.crypto.rsa;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密。
 */
public class RsaUtils {

	/**
	 * 用 X509 格式（Base64，可带换行）的公钥加密 data，结果为 URL 编码后的 Base64 文本。
	 */
	public static String encrypt(String data, String base64X509PublicKey) throws Exception {
		// Whitespace is stripped first so a key pasted with line breaks or spaces still decodes to
		// the same DER bytes.
		byte[] keyBytes = Base64.decode(base64X509PublicKey.replaceAll("\\s", ""), Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11, for example 245
		// UTF-8 bytes for a 2048-bit key; longer data makes doFinal throw. The random padding
		// makes each call's output differ for the same input.
		byte[] out = cipher.doFinal(data.getBytes("UTF-8"));
		// NO_WRAP keeps line breaks out of the text, and URL encoding protects the '+', '/' and
		// '=' Base64 can contain.
		return URLEncoder.encode(Base64.encodeToString(out, Base64.NO_WRAP), "UTF-8");
	}
}
