package com.dorsalio.util.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible AES encryption with a fixed key, so a stored value can be read back after a restart.
 * The encrypted form is Base64 text. Null stays null both ways.
 */
public final class EncryptionUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecretKeySpec KEY = new SecretKeySpec("d0rsal10-cr3d-k3".getBytes(UTF8), "AES");
    private static final IvParameterSpec IV = new IvParameterSpec("d0rsal10-cr3d-1v".getBytes(UTF8));

    private EncryptionUtils() {}

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decrypt(String cipher) {
        if (cipher == null) {
            return null;
        }
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(cipher, Base64.NO_WRAP)), UTF8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, KEY, IV);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
