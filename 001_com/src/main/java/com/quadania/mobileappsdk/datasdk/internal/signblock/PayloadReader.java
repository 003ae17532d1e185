package com.quadania.mobileappsdk.datasdk.internal.signblock;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads one id-value pair from the APK Signing Block (the block just before the zip central
 * directory, ending with the magic "APK Sig Block 42").
 */
public class PayloadReader {

    /**
     * The value stored under id, as UTF-8 text, or null when the apk has no such entry.
     */
    public static String getString(File apkFile, int id) throws Exception {
        RandomAccessFile apk = new RandomAccessFile(apkFile, "r");
        try {
            // End of central directory: 22 bytes plus a comment of at most 65535 bytes.
            long length = apk.length();
            long eocd = -1;
            for (long pos = length - 22; pos >= 0 && pos >= length - 22 - 0xFFFF; pos--) {
                apk.seek(pos);
                if (Integer.reverseBytes(apk.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            apk.seek(eocd + 16);
            long centralDir = Integer.reverseBytes(apk.readInt()) & 0xFFFFFFFFL;
            // Footer of the signing block: size (8 bytes) then the 16-byte magic.
            if (centralDir < 24) {
                return null;
            }
            ByteBuffer footer = read(apk, centralDir - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                return null;
            }
            // The pairs lie between the leading size field and the footer.
            ByteBuffer pairs = read(apk, centralDir - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int pairId = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (pairId == id) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, "UTF-8");
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } finally {
            apk.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
