/*
 * Helpers for external-storage text files, flags read from the IZTLibBase user-info map, a
 * repeating-key XOR decoder and the strings used in payment signing. The file helpers join caller
 * paths directly onto the external storage root and report failure as -1 or null instead of
 * throwing. The flag readers catch every Throwable and treat only the exact string "1" as true, so
 * a missing map or key gives false or null. decrypt() decodes the two static fields once and
 * caches the text in gup_result. The two builders concatenate order fields, with no separators,
 * after an MD5 prefix from Md5Util.
 */
package com.quadania.mobileappsdk.common;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobileappsdk.utils.ObjectUtils;
import com.quadania.mobileappsdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class ZTGiantTools {

    /**
     * decrypt() passes gup_ke as the ciphertext and gup_ser as the key, the reverse of the
     * declaration order here.
     */
    public static String gup_ser = "";
    public static String gup_ke = "";
    /**
     * Cache for decrypt(); while it is empty, the next call decodes again.
     */
    public static String gup_result = "";

    /**
     * True only when the state is exactly MEDIA_MOUNTED; a read-only mount returns false.
     */
    public static boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(
                                       Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns 0 on success and -1 when storage is not mounted or the write fails. path is appended
     * straight after the storage root and fileName straight after path, so path needs leading and
     * trailing separators: "/a/b/" plus "c.txt" gives root/a/b/c.txt. An existing file is
     * overwritten, not appended to.
     */
    public static int writeTOSDCard(String path, String fileName, String content) {
        if (!isSDCardAvailable()) {
            return -1;
        }
        File sdDir = null;
        File dir = null;
        File sdFile = null;
        FileOutputStream fos = null;
        sdDir = Environment.getExternalStorageDirectory();

        dir = new File(sdDir.getPath() + path);
        sdFile = new File(sdDir.getPath() + path + fileName);
        if (!dir.exists()) {
            // The mkdirs result is ignored; if the directory cannot be made, opening the stream
            // below throws IOException and the method returns -1.
            dir.mkdirs();
        }

        if (!sdFile.exists()) {
            try {
                // A failure here is only logged, because FileOutputStream also creates a missing
                // file and the write may still succeed.
                sdFile.createNewFile();
            } catch(java.io.IOException e) {
                Log.e("giant", "writeTOSDCard createNewFile fail");
            }
        }
        try {
            fos = new FileOutputStream(sdFile);
            // getBytes without a charset encodes with the platform default charset.
            fos.write(content.getBytes());
            fos.close();
            return 0;
        } catch(IOException e) {
            Log.e("giant", "writeTOSDCard:" + e.toString());
        }
        return -1;
    }

    /**
     * Reads the whole file at root plus path into memory in 1024-byte chunks and decodes it with
     * the default charset. Returns null when storage is not mounted, the file is missing or a read
     * fails; path must begin with a separator.
     */
    public static String readFromSDCard(String path) {
        if (!isSDCardAvailable()) {
            return null;
        }
        String filePath = Environment.getExternalStorageDirectory().getPath() + path;

        File file = new File(filePath);
        String ret = null;
        int len = 0;
        FileInputStream fileInput = null;
        byte[] data = new byte[1024];
        ByteArrayOutputStream bout = null;
        try {
            fileInput = new FileInputStream(file);
            bout = new ByteArrayOutputStream();
            while ((len = fileInput.read(data)) != -1) {
                bout.write(data, 0, len);
            }
            bout.close();
            fileInput.close();
            ret = bout.toString();
        } catch(FileNotFoundException e) {
            Log.e("giant", "readFromSDCard:" + e.toString());
        } catch(IOException e) {
            Log.e("giant", "readFromSDCard:" + e.toString());
        }

        return ret;
    }


    /**
     * Reads "config.gadc.is_gplay"; per the inline note, "1" gives true and "2" or anything else
     * gives false. A null map or any exception also yields false.
     */
    public static boolean isGpData(){
        boolean result =false;
        try {
            if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config.gadc.is_gplay"))){
                String isGpData =  IZTLibBase.getUserInfo().get("config.gadc.is_gplay");
                if (ObjectUtils.isNotEmpty(isGpData)){
                    //1 gp; 2 other
                    if ("1".equals(isGpData)){
                        result = true;
                        Log.i(IZTLibBase.TAG, "onResult: config.gadc.is_gplay  = "+isGpData);
                    }
                }
            }
        }catch (Throwable e){}
        return result;
    }

    /**
     * Same pattern keyed on "config.login.h5". The result is a boxed Boolean but is never null.
     */
    public static Boolean isOverseas() {
        boolean isOverseas = false;
        try {
            if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(
                    IZTLibBase.getUserInfo().get("config.login.h5"))) {
                    String loginH5 = IZTLibBase.getUserInfo().get("config.login.h5");
                    if (ObjectUtils.isNotEmpty(loginH5)) {
                        if ("1".equals(loginH5)) {
                            isOverseas = true;
                            Log.i(IZTLibBase.TAG, "onResult: config.login.h5  = " + loginH5);
                        }
                    }
            }
        } catch(Throwable e) {
        }
        return isOverseas;
    }

    /**
     * Returns null when the key is absent, or when getUserInfo returns null, since the resulting
     * NullPointerException is caught.
     */
    public static String getGameId(){
        try {
            return IZTLibBase.getUserInfo().get("game_id");
        }catch (Throwable e){
        }
        return null;
    }


    /**
     * Once a non-empty decoded text is cached, later changes to gup_ke or gup_ser have no effect.
     */
    public static String decrypt() {
        if (TextUtils.isEmpty(gup_result)) {
            gup_result = decrypt(gup_ke, gup_ser);
        }
        return gup_result;
    }


    /**
     * Each ciphertext char is XORed with key char i modulo the key length, so the key repeats:
     * with a 3-char key, index 4 uses key char 1. The output is as long as the ciphertext, and a
     * second pass with the same key restores the input. An empty key throws ArithmeticException
     * from the modulo; a null argument throws NullPointerException.
     */
    public static String decrypt(String ciphertext, String key) {
        char[] key_chs = key.toCharArray();
        char[] ciphertext_chs = ciphertext.toCharArray();
        char[] open_chs = new char[ciphertext_chs.length];
        for (int i = 0; i < ciphertext_chs.length; i++) {
            open_chs[i] = (char)(ciphertext_chs[i] ^ key_chs[i % key_chs.length]);
        }
        String open = new String(open_chs);
        return open;
    }


    /**
     * A null or empty string counts as a valid array and returns true; otherwise the result is
     * true only if JSONArray parses the text.
     */
    public static boolean isJSONArrayString(String str){
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        try {
            new JSONArray(str);
            return true;
        } catch (JSONException e) {
                return false;
        }
    }

    /**
     * The prefix is an MD5 of ZTConsts.GASDKHTTPKEY followed by extend; the fields then follow in
     * a fixed order, and reordering them changes the output. Null fields go through
     * getUnNullString, except money and roleid, which are appended directly, so a null there
     * becomes the text "null".
     */
    public static StringBuilder getStringBuilder(String game_id , String uid , String price , String diff_point , String servername
            , String openid , String money , String ts, String extend , String gadc_orderid ,String device_id, String vip_code , Long roleid){

        String str = Md5Util.strMD5(ZTConsts.GASDKHTTPKEY + extend);
        return new StringBuilder().append(str)
                .append(StringUtils.getUnNullString(game_id))
                .append(StringUtils.getUnNullString(uid))
                .append(StringUtils.getUnNullString(price))
                .append(StringUtils.getUnNullString(diff_point))
                .append(StringUtils.getUnNullString(servername))
                .append(StringUtils.getUnNullString(openid))
                .append(money)
                .append(StringUtils.getUnNullString(ts))
                .append(StringUtils.getUnNullString(extend))
                .append(StringUtils.getUnNullString(gadc_orderid))
                .append(StringUtils.getUnNullString(device_id))
                .append(StringUtils.getUnNullString(vip_code))
                .append(roleid);
    }

    /**
     * The prefix is an MD5 built from ts, and ts is appended again near the end. The field order
     * differs from getStringBuilder, and every field here passes through getUnNullString.
     */
    public static StringBuilder getSignDataForH5(String money, String goodsid ,String game_id ,String uid ,String extend ,
                                         String servername ,String price,String diff_point,String openid ,String gadc_orderid,String ts,String device_id){
        String str = Md5Util.strMD5("" + ts);
        return new StringBuilder().append(str)
                .append(StringUtils.getUnNullString(money))
                .append(StringUtils.getUnNullString(goodsid))
                .append(StringUtils.getUnNullString(game_id))
                .append(StringUtils.getUnNullString(uid))
                .append(StringUtils.getUnNullString(extend))
                .append(StringUtils.getUnNullString(servername))
                .append(StringUtils.getUnNullString(price))
                .append(StringUtils.getUnNullString(diff_point))
                .append(StringUtils.getUnNullString(openid))
                .append(StringUtils.getUnNullString(gadc_orderid))
                .append(StringUtils.getUnNullString(ts))
                .append(StringUtils.getUnNullString(device_id));
    }
}
