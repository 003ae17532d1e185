/*
 * Downloads one plugin file on a background thread and reports the outcome to a listener.
 * doInBackground tries downloadFile up to mRetryTime times. downloadFile skips the transfer when
 * the local file's MD5 already matches the expected hash; otherwise it rewrites the file and
 * deletes it if the new MD5 differs. The length it returns reaches onPostExecute on the main
 * thread, which compares it with the file on disk and chooses success or a failure code.
 */
package com.quadania.arch.plg.sdk.common.plugin.net;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.arch.plg.common.utils.FileUtils;
import com.quadania.arch.plg.common.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Long, Long> {
    private static final String TAG = "DownloadTask";
    private final IDownloadListener mDownloadListener;
    /**
     * Content length from the last 200 response, or 0 after a failure. It is also the value
     * downloadFile returns.
     */
    private long mTotal;
    private final String mPluginPath;
    /**
     * With a value of 2, downloadFile runs at most twice.
     */
    private int mRetryTime = 2;// 重试次数
    private static final int HTTP_TIME_OUT = 5 * 1000;// 连接超时时间
    private final String mFileName;
    private final String mPlgHash;
    private static final int HTTP_STATUE_OK = 200;

    public DownloadTask(String fileName, String path, String hash, IDownloadListener downloadListener) {
        mPluginPath = path;
        mDownloadListener = downloadListener;
        mFileName = fileName;
        mPlgHash = hash;
    }

    @Override
    protected Long doInBackground(String... strings) {

        // Only the first URL is used. An empty URL means no request is made and the result is 0.
        if (TextUtils.isEmpty(strings[0])) {
            LogUtil.e("doInBackground null ");
            return 0L;
        }

        int retryCount = 0;
        while (retryCount < mRetryTime) {
            retryCount++;
            Log.d(TAG, "doInBackground  retryTime: " + retryCount);
            // 如果下载完成就跳出while循环
            long result = downloadFile(strings[0]);
            // A nonzero length means the file is in place and matched the hash, so the loop stops.
            if (result != 0) {
                return result;
            }
        }

        return 0L;
    }

    @Override
    protected void onPostExecute(Long ret) {
        super.onPostExecute(ret);
        File file = new File(mPluginPath, mFileName);
        if (file.exists()) {
            if (file.length() == ret) {
                LogUtil.i(TAG, "task is success");
                mDownloadListener.onSuccess(file);
            } else if (file.length() < ret) {
                LogUtil.e(TAG, "onPostExecute: error  download no completed");
                mDownloadListener.onFailure(null, -3, "download no completed");
            } else {
                mDownloadListener.onFailure(null, -4, "download failed");
            }
        } else {
            mDownloadListener.onFailure(null, -2, "download end，res not found");
            LogUtil.e("file download fail : " + file.getAbsolutePath());
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        mDownloadListener.onUpdate(mTotal, values[0]);
    }

    /**
     * 下载文件
     */
    private Long downloadFile(String strUrl) {
        try {
            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(HTTP_TIME_OUT);
            connection.setRequestProperty("Charset", "utf-8");

            if (connection.getResponseCode() == HTTP_STATUE_OK) {
                // getContentLength returns -1 when the server sends no length, and that value is
                // then returned and compared later.
                mTotal = connection.getContentLength();
                File fileFolder = new File(mPluginPath);
                if (!fileFolder.exists()) {
                    fileFolder.mkdir();
                }
                File file = new File(mPluginPath, mFileName);
                LogUtil.d("mTotal=" + mTotal + ", file=" + file.length());
                // 当文件大小或md5不同先清理
                if (file.exists()) {
                    String fileMd5 = FileUtils.getFileMd5(file);
                    Log.d(TAG, "downloadFile: local file md5 | " + fileMd5);
                    // A file whose size or MD5 differs is removed before deciding whether to
                    // download again.
                    if (file.length() != mTotal || !mPlgHash.equals(fileMd5)) {
                        LogUtil.d("delete  path = " + file.getAbsolutePath());
                        file.delete();
                    }
                    // A matching MD5 means the existing copy is used and no bytes are fetched.
                    if (mPlgHash.equals(fileMd5)) {
                        LogUtil.d("return ,program no need download | md5 match | " + file.getAbsolutePath());
                        connection.disconnect();
                        return mTotal;
                    }
                }
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                InputStream is = connection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                int len = -1;
                byte[] data = new byte[1024];
                // Copies the body in 1 KB chunks until the end of the stream.
                while ((len = bis.read(data)) != -1) {
                    outputStream.write(data, 0, len);
                }
                outputStream.close();
                is.close();
                bis.close();
                String downloadedMd5 = FileUtils.getFileMd5(file);
                // Returning 0 from here makes doInBackground try again while retries remain.
                if (mPlgHash == null || !mPlgHash.equals(downloadedMd5)) {
                    LogUtil.e(TAG, "downloadFile: md5 mismatch | " + downloadedMd5);
                    file.delete();
                    mTotal = 0;
                }
            } else {
                // This runs on the background thread, and onPostExecute still reports its own
                // failure afterwards.
                mDownloadListener.onFailure(new Throwable("" + connection.getResponseCode()), connection.getResponseCode(), "conn failed");
                connection.disconnect();
                mTotal = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTotal = 0;
        }
        return mTotal;
    }

    public interface IDownloadListener {
        public void onUpdate(long total, long press);

        public void onSuccess(File file);

        public void onFailure(Throwable throwable, int statueCode, String msg);
    }
}
