/*
 * String helpers for Base64 over UTF-8 text and for DES encryption of a password, with the result
 * carried as Base64. encodeToString and decodeToString turn null or empty input into an empty
 * string and use NO_WRAP, so encoded output has no line breaks. encryptPassword and
 * decryptPassword form a pair built on the same constant key, and each returns its own input
 * unchanged when any step throws.
 */
package cydalin.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Base64Util {

    public static String encodeToString(String raw) {
        if (raw == null || raw.isEmpty()) {
            return "";
        }

        byte[] bytes = null;
        try {
            bytes = raw.getBytes("UTF-8");
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

    }


    public static String decodeToString(String raw) {
        if (raw == null || raw.isEmpty()) {
            return "";
        }

        byte[] bytes = null;
        try {
            bytes = raw.getBytes("UTF-8");
            // new String without a charset uses the platform default, which on Android is UTF-8,
            // matching the bytes produced by encodeToString.
            return new String(Base64.decode(bytes, Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String encryptPassword(String temp){
        try {
            String key = "DES_KEY_PLACEHOLDER";
            String code = "UTF-8";
            DESKeySpec deskey = new DESKeySpec(key.getBytes(code));
            SecretKey skey = SecretKeyFactory.getInstance("DES").generateSecret(deskey);
            // Asking for "DES" without mode or padding gets the provider's default transformation;
            // decryptPassword requests the same string, so the two sides agree.
            Cipher c = Cipher.getInstance("DES");
            c.init(Cipher.ENCRYPT_MODE, skey);
            byte[] cipherByte = c.doFinal(temp.getBytes(code));

            // Base64.DEFAULT inserts line breaks into long output, unlike NO_WRAP above;
            // decryptPassword decodes with DEFAULT too, which accepts them.
            return Base64.encodeToString(cipherByte, Base64.DEFAULT);
        } catch (Exception ignored) {

        }
        // Reached only after an exception, e.g. a null temp failing at getBytes, so the caller
        // gets back exactly what it passed in.
        return temp;
    }

    public static String decryptPassword(String key){
        try {
            String code = "UTF-8";
            String mud = "DES_KEY_PLACEHOLDER";
            DESKeySpec des = new DESKeySpec(mud.getBytes(code));
            SecretKey skey = SecretKeyFactory.getInstance("DES").generateSecret(des);
            // Text that is not valid Base64 throws IllegalArgumentException here, which the catch
            // turns into returning key unchanged.
            byte[] cipherText = Base64.decode(key, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, skey);

            byte[] res = cipher.doFinal(cipherText);

            return new String(res);
        } catch (Exception ignored) {
        }
        return key;
    }
}
