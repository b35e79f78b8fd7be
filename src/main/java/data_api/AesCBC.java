package data_api;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC, the format of the saved config (sdk.cf) and of the lines of the message file. The
 * last block is filled with zero bytes, and decrypting keeps them, so readers strip them (see
 * Util.fdecode). The Base64 text is wrapped into lines of 76 characters.
 */
public class AesCBC {
    private static final byte[] KEY = "data_api.sdk.key".getBytes();
    private static final byte[] IV = "data_api.sdk.iv0".getBytes();

    public static byte[] Encrypt(byte[] data) throws Exception {
        byte[] block = new byte[(data.length + 15) / 16 * 16];
        System.arraycopy(data, 0, block, 0, data.length);
        return cipher(Cipher.ENCRYPT_MODE).doFinal(block);
    }

    public static String Encrypt_b64(byte[] data) throws Exception {
        return Base64.encodeToString(Encrypt(data), Base64.DEFAULT);
    }

    public static byte[] Decrypt(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    /**
     * Returns null when the text is not Base64 or not whole blocks.
     */
    public static byte[] Decrypt_b64(String data) {
        try {
            return Decrypt(Base64.decode(data, Base64.DEFAULT));
        } catch (Exception e) {
            DataLog.e("Decrypt_b64: " + e.getMessage());
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
