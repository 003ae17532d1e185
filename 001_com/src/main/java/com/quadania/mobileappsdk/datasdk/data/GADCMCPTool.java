/*
 * Reads identifying text stored inside an APK file in two ways. One method looks up a
 * signing-block entry by a fixed id through PayloadReader. The other reads the ZIP archive comment
 * from the end of the file. A reflective helper returns the package code path of whatever object
 * it is given.
 */
package com.quadania.mobileappsdk.datasdk.data;

import com.quadania.mobileappsdk.datasdk.internal.signblock.PayloadReader;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GADCMCPTool {

  // 渠道信息的ID
  public static final int APK_CHANNEL_BLOCK_ID = 1904773256;

  /**
   * Any exception or error from the lookup is swallowed, and the method returns an empty string.
   */
  public static String getApkSigningBlock(File apkFile) {
    try {
      return PayloadReader.getString(apkFile, APK_CHANNEL_BLOCK_ID);
    } catch (Throwable throwable)
    {
      return "";
    }
  }

  /**
   * Assumes the archive comment is the last bytes of the file, directly preceded by its two-byte
   * little-endian length. For example, a 10-byte comment in a 1000-byte file has its length read
   * at offset 998 and its text at offsets 988 to 997. Any exception returns null, and the file is
   * closed in the finally block.
   */
  public static String readApk(File apkFile) {
    RandomAccessFile apkRandomAccessFile = null;
    try {
      apkRandomAccessFile = new RandomAccessFile(apkFile, "r");
      long len = apkRandomAccessFile.length();
      byte[] tag = new byte[2];
      //[file.length-2,1]:文件注释长度
      long point = len - tag.length;
      apkRandomAccessFile.seek(point);
      apkRandomAccessFile.readFully(tag);
      // A stored length above 32767 reads as negative, so the allocation below throws and the
      // method returns null.
      short contentLen = stream2Short(tag, 0);
      //[file.length-2-contentLen,contentLen]:文件注释
      point -= contentLen;
      byte[] content = new byte[contentLen];
      apkRandomAccessFile.seek(point);
      apkRandomAccessFile.readFully(content);
      return new String(content, "utf-8");
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (apkRandomAccessFile != null) {
        try {
          apkRandomAccessFile.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Reads two bytes as a little-endian short.
   */
  private static short stream2Short(byte[] b, int off) {
    ByteBuffer buffer = ByteBuffer.allocate(2);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(b[off]);
    buffer.put(b[off + 1]);
    return buffer.getShort(0);
  }

  /**
   * Any exception, including a missing method or a null argument, returns null.
   */
  public static String getPackageCodePath(Object contenx){
    try{
      Method method = contenx.getClass().getMethod("getPackageCodePath");
      return  (String) method.invoke(contenx);
    }catch (Exception e){
      return  null;
    }
  }
}
