/*
 * Computes the MD5 digest of a string's bytes in the platform default charset, returning either a
 * 32-character lowercase hex string or the raw 16 bytes.
 */
package com.nortenex.jsq.data;

import java.security.MessageDigest;

public class MD5 {

    public static String MD5(String s){
        try {
            byte[] btInput=s.getBytes();
            MessageDigest mdInst= MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md=mdInst.digest();
            StringBuffer buffer = new StringBuffer("");
            for (int offset = 0; offset < md.length; offset++) {
                // Bytes are signed, so adding 256 maps -128..-1 to 128..255; values below 16 get a
                // leading zero, e.g. 10 becomes "0a", keeping two digits per byte.
                int i = md[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(i));
            }
            return new String(buffer.toString());

        } catch (Exception e){
            e.printStackTrace();
            // Any failure yields an empty string instead of a hash.
            return "";
        }
    }


    /**
     * nMd5 only selects this overload; returns null if hashing fails.
     */
    public static byte[] MD5(String s, int nMd5) {
        try {
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            return mdInst.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
