/*
 * Maintains a server certificate downloaded into the app's files directory, plus three preference
 * entries in ZTSharedPrefs that ZTCertificatePinner and ZTTrustManager consult to pick the
 * certificate they load. downloadCerFile compares the expiry string passed by the caller with the
 * expiry of the bundled certificate and with the stored expiry of the last download. It fetches
 * the file only when that string matches neither. The fetch runs off the main thread and is
 * handled entirely in onInterceptResponse, which writes the file and then records the expiry and
 * sets the use-downloaded flag.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZTCerDownload {

    private static String cerdownurl = "/sdk-plugins/server_sdk_vendor_example.cer";
    public static String cerFileName = "server_sdk_vendor_example.cer";

    /**
     * All expiry strings are parsed with this yyyy-MM-dd pattern, so the checks in downloadCerFile
     * compare whole days.
     */
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    //返回的证书有效期存储
    private static String CER_EXP = "CER_EXP";
    //是否使用从服务器下载的证书
    private static String ISUSEDOWNLOADCER = "ISUSEDOWNLOADCER";
    //是否下载了证书
    private static String ISDOWNLOADCER = "ISDOWNLOADCER";
    //安装包中的证书的有效期
    public static String time = "2023-12-11";

    //是否开启证书有效性校验
    public static boolean ISOPENCERVALIDITY = false;

    //开始下载Cer证书
    public static void downloadCerFile(final Context ctx, final String exp) {
        //已存储的证书有效期
        Date cerExpDate = TimeUtils.string2Date(ZTCerDownload.getCerExp(ctx), DEFAULT_FORMAT);
        // cerExpDate may be null when no download has been recorded, which the second check allows
        // for.
        Date buileCerExp = TimeUtils.string2Date(time, DEFAULT_FORMAT);
        Date returnCerExp = TimeUtils.string2Date(exp, DEFAULT_FORMAT);
        //如果返回的证书有效期和安装包中的证书的有效期相同，则不再使用下载的证书
        if (buileCerExp.compareTo(returnCerExp) == 0) {
            ZTCerDownload.setIsUseDownloadCer(ctx, false);
            return;
        }
        //如果存储的证书有效期和现在返回的证书有效期相同，则使用下载的证书
        if (cerExpDate != null && cerExpDate.compareTo(returnCerExp) == 0) {
            ZTCerDownload.setIsUseDownloadCer(ctx, true);
            return;
        }
        // setMainDo(false) keeps the file writing below on the OkHttp callback thread; the URL is
        // the configured API base plus cerdownurl.
        ZTHttpService.download().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + cerdownurl).setMainDo(false).enqueue(new ZTAsynCallback() {

            @Override
            public void onStart(Request request) {

            }

            @Override
            public boolean onInterceptResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = null;

                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        return true;
                    }
                    // Readers find the file by cerFileName in the files directory;
                    // FileOutputStream truncates any earlier copy.
                    file = new File(IZTLibBase.getInstance().getActivity().getFilesDir(), cerFileName);
                    is = response.body().byteStream();
                    response.body().contentLength();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    //下载文件成功
                    ZTCerDownload.setCerExp(ctx, exp);
                    ZTCerDownload.setIsUseDownloadCer(ctx, true);
                } catch (Throwable e) {
                    // Any failure deletes the partial file and clears the use-downloaded flag.
                    ZTCerDownload.setIsUseDownloadCer(ctx, false);
                    if (file != null) file.delete();
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (Throwable e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (Throwable e) {
                    }
                }
                return true;
            }

            @Override
            public void onSuccess(ZTHttpBaseBean result) {

            }

            @Override
            public void onSuccess(Response response, ZTHttpBaseBean result) {

            }

            @Override
            public void onNetFailure(Throwable ex) {

            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onFinish(Request request, boolean flag) {

            }

            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {

            }
        });
    }

    //设置是否使用从服务器下载的证书
    public static void setIsUseDownloadCer(Context ctx, boolean flag) {
        // Read each time ZTCertificatePinner.getCertificata runs and when a ZTTrustManager with
        // validation enabled is constructed, so managers built earlier keep the certificate they
        // already loaded.
        ZTSharedPrefs.putPair(ctx, ISUSEDOWNLOADCER, flag);
    }

    //获取是否使用从服务器下载的证书
    public static boolean isUseDownloadCer(Context ctx) {
        return ZTSharedPrefs.getBoolean(ctx, ISUSEDOWNLOADCER);
    }

    //设置是否下载了最新的证书
    public static void setIsDownloadCer(Context ctx, boolean flag) {
        ZTSharedPrefs.putPair(ctx, ISDOWNLOADCER, flag);
    }

    //获取是否下载了最新的证书
    public static boolean isDownloadCer(Context ctx) {
        return ZTSharedPrefs.getBoolean(ctx, ISDOWNLOADCER);
    }

    //设置证书的有效期
    public static void setCerExp(Context ctx, String exp) {
        // Stored verbatim as passed to downloadCerFile, and parsed back there with DEFAULT_FORMAT
        // on the next call.
        ZTSharedPrefs.putPair(ctx, CER_EXP, exp);
    }

    //获取证书的有效期
    public static String getCerExp(Context ctx) {
        return ZTSharedPrefs.getString(ctx, CER_EXP);
    }
}
