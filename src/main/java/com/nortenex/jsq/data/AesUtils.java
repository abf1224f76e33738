/*
 * Encrypts a byte array into a file and decrypts a file back into bytes, using AES in CBC mode
 * with PKCS5 padding. Both directions build the key and IV from the given strings the same way. So
 * decryptData only recovers the data when given the same key and IV strings that encryptData used.
 * Data passes through the cipher in 1024-byte chunks, and a final doFinal call emits or checks the
 * padding block.
 */
package com.nortenex.jsq.data;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /**
     * Pads the password with spaces to at least 32 characters and keeps the first 32; null counts
     * as empty. For example "abc" becomes "abc" followed by 29 spaces, and with ASCII-only input
     * the 32 UTF-8 bytes form an AES-256 key.
     */
    private static SecretKeySpec createKey(String password) {
        if (password == null) password = "";
        StringBuffer sb = new StringBuffer();
        sb.append(password);
        while (sb.length() < 32) {
            sb.append(" ");
        }
        String substr = sb.substring(0, 32);
        byte[] data = null;
        data = substr.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec key = new SecretKeySpec(data, "AES");
        return key;
    }

    /**
     * Same padding rule as createKey but cut to 16 characters, the AES block size that a CBC IV
     * must have.
     */
    private static IvParameterSpec createIV(String password) {
        if (password == null) password = "";
        StringBuffer sb = new StringBuffer(16);
        sb.append(password);
        while (sb.length() < 16) {
            sb.append(" ");
        }
        String substr = sb.substring(0, 16);
        byte[] data = null;
        data = substr.getBytes(StandardCharsets.UTF_8);
        IvParameterSpec iv = new IvParameterSpec(data);
        return iv;
    }

    /**
     * Exceptions inside the try are printed and rethrown. A failure can leave a partial or empty
     * file behind.
     */
    public static void encryptData(byte[] byteData, File file, String aesKey, String aesIv) throws Exception {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, createKey(aesKey), createIV(aesIv));
            is = new ByteArrayInputStream(byteData);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                fos.write(cipher.update(buffer, 0, len));
            }
            // doFinal pads and encrypts the last partial block; without it the tail of the data
            // would be lost, and even an empty input produces one 16-byte block.
            fos.write(cipher.doFinal());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    public static byte[] decryptData(File file, String aesKey, String aesIv) throws Exception {
        FileInputStream fis = null;
        List<byte[]> list = new ArrayList<>();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, createKey(aesKey), createIV(aesIv));
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) > 0) {
                list.add(cipher.update(buffer, 0, len));
            }
            // doFinal decrypts the last block and strips the padding, throwing if the padding is
            // not valid.
            list.add(cipher.doFinal());
            if (list.size() == 0) return null;
            // Joins the chunks in order; each byteMerger call copies everything gathered so far
            // into a new array.
            byte[] data = new byte[0];
            for (byte[] item : list) {
                data = DataUtils.byteMerger(data, item);
            }
            list.clear();
            return data;
        } catch (Exception e) {
            // Errors inside the try are printed and swallowed, so the caller gets null instead of
            // an exception.
            list.clear();
            e.printStackTrace();
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return null;
    }
}
