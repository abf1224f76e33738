/*
 * Computes a digest with the algorithm TypeEnum names, hex-encodes it through
 * Encryptor.bytesToHexString and compares it with an expected string.
 */
package com.nortenex.jsq.data;

import java.security.MessageDigest;

/**
 * Digests of downloaded and uploaded files, as lower-case hex.
 */
public class FileValidateUtil {

    public enum TypeEnum {
        /**
         * The string is the algorithm name given to MessageDigest.getInstance; a new constant
         * needs a name the platform supports.
         */
        SHA256("SHA-256");

        private final String algorithm;

        TypeEnum(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    /**
     * Returns null when the digest cannot be made.
     */
    public static String getFileSignature(byte[] data, TypeEnum type) {
        try {
            MessageDigest digest = MessageDigest.getInstance(type.algorithm);
            // Gives 64 lower-case hex characters for SHA-256; null data throws inside the try and
            // so also gives null.
            return Encryptor.bytesToHexString(digest.digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when the digest of data equals the expected one, ignoring case.
     */
    public static boolean validateByte(TypeEnum type, String expected, byte[] data) {
        String signature = getFileSignature(data, type);
        // A null expected value or a failed digest gives false, never an exception.
        return signature != null && expected != null && signature.equalsIgnoreCase(expected);
    }
}
