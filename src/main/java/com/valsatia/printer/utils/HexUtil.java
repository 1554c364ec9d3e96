package com.valsatia.printer.utils;

public class HexUtil {
    /**
     * "FF00" gives {0xFF, 0x00}; an odd last digit is dropped.
     */
    public static byte[] hex2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
