package com.daltavia.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the SDK maker's native crypto library, which can't be had: plain Java DES
 * (ECB, fixed key, Base64 text), so equal inputs give equal outputs and decrypt(encrypt(x)) == x.
 * Both calls take the first len characters of src, put the result in out.str and return 1, or 0
 * on failure.
 */
public class FosCryptJNI {

	private static final byte[] KEY = "NvrCrypt".getBytes(StandardCharsets.US_ASCII);

	public static int FosDesEnCrypt(String src, StrDesData out, int len) {
		try {
			byte[] enc = cipher(Cipher.ENCRYPT_MODE).doFinal(head(src, len).getBytes(StandardCharsets.UTF_8));
			out.str = Base64.getEncoder().encodeToString(enc);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int FosDesDeCrypt(String src, StrDesData out, int len) {
		try {
			byte[] dec = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(head(src, len)));
			out.str = new String(dec, StandardCharsets.UTF_8);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	private static String head(String src, int len) {
		return src.substring(0, Math.max(0, Math.min(len, src.length())));
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		return c;
	}
}
