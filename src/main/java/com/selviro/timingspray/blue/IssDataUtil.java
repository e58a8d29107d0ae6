/*
 * Writes into the last byte of a frame the XOR of the bytes from index 3 through the one before
 * it, changing the given array in place and returning the same array.
 */
package com.selviro.timingspray.blue;

/**
 * 校验公式(byte[])
 */
public class IssDataUtil {

    public static byte[] issUtil(byte[] bytes) {


        /**
         * 验证函数
         */
        byte current = bytes[3];
        // For a 10-byte frame this folds bytes 3 to 8; for example, 01 followed by five zero bytes
        // gives 01.
        for (int i = 4; i < bytes.length - 1; i++) {
            current = (byte) (current ^ bytes[i]);
        }

        bytes[bytes.length - 1] = current;

        /**
         * 返回结果
         */
        return bytes;
    }
}
