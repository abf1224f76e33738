/*
 * encrypt and decrypt2 are inverses over the layout nonce, ciphertext, tag, and decrypt2 reads the
 * nonce back from the first 12 bytes. The hex helpers turn that binary form into text and back,
 * and FileValidateUtil also uses bytesToHexString for digests.
 */
package com.nortenex.jsq.data;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the app's bundled data (the node list resource and the customer config string) with
 * AES-128-GCM under a fixed key of its own. The output is a random 12-byte nonce followed by the
 * ciphertext and its 16-byte tag, so the same text encrypts differently each time and any change
 * to the data makes decryption fail.
 */
public class Encryptor {

    private static final byte[] KEY = {
            (byte) 0x9e, (byte) 0xa3, (byte) 0x27, (byte) 0xc9, (byte) 0x02, (byte) 0xF2, (byte) 0xf7, (byte) 0x83,
            (byte) 0x85, (byte) 0x49, (byte) 0x98, (byte) 0xfc, (byte) 0xf1, (byte) 0x5D, (byte) 0x45, (byte) 0x69};
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int NONCE_SIZE = 12;
    /**
     * Tag length in bits; 128 / 8 = 16 bytes appended by doFinal.
     */
    private static final int TAG_BITS = 128;

    public static byte[] encrypt(byte[] data) {
        try {
            byte[] nonce = new byte[NONCE_SIZE];
            // A fresh random nonce on every call; GCM needs a nonce never to repeat under one key.
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
            // doFinal returns the ciphertext with the 16-byte tag appended, so sealed.length =
            // data.length + 16.
            byte[] sealed = cipher.doFinal(data);
            // copyOf sizes the output and keeps the nonce in bytes 0 to 11, then arraycopy fills
            // from index 12; 5 input bytes give 12 + 21 = 33 bytes.
            byte[] out = Arrays.copyOf(nonce, NONCE_SIZE + sealed.length);
            System.arraycopy(sealed, 0, out, NONCE_SIZE, sealed.length);
            return out;
        } catch (Exception e) {
            // Unlike decrypt2, failures here surface as an unchecked exception, not an empty
            // result.
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Returns an empty array when the input is too short, was made with another key or was
     * altered, so callers see empty text rather than garbage.
     */
    public static byte[] decrypt2(byte[] data) {
        // The minimum is 12 + 128 / 8 = 28 bytes, a nonce and a tag around empty plaintext.
        if (data == null || data.length < NONCE_SIZE + TAG_BITS / 8) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new GCMParameterSpec(TAG_BITS, data, 0, NONCE_SIZE));
            // doFinal checks the tag before returning any plaintext, so an altered input throws
            // AEADBadTagException and ends in the catch.
            return cipher.doFinal(data, NONCE_SIZE, data.length - NONCE_SIZE);
        } catch (Exception e) {
            LogUtils.eLog("Encryptor", "[decrypt2]: " + e.getMessage());
            return new byte[0];
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b >> 4 sign-extends a negative byte, so the 0x0f mask is needed; 0xf3 gives 'f' then
            // '3', always lower case.
            builder.append(Character.forDigit((b >> 4) & 0x0f, 16));
            builder.append(Character.forDigit(b & 0x0f, 16));
        }
        return builder.toString();
    }

    /**
     * Whitespace is ignored. A character that is not a hex digit, or an odd count of digits,
     * gives an empty array.
     */
    public static byte[] hexStringToByteArray(String hex) {
        // Null counts as no digits and gives an empty array.
        String digits = hex == null ? "" : hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit returns -1 for a non-hex character, which triggers the empty result;
            // "1a" gives hi 1 and lo 10, so 0x1a = 26.
            int hi = Character.digit(digits.charAt(2 * i), 16);
            int lo = Character.digit(digits.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
