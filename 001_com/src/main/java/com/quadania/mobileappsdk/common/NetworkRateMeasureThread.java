/*
 * Runs on its own thread, pinging each host in a list and then uploading the parsed results as a
 * data event from the main thread. run() fills pingResult row by row through executePing, then
 * posts NETWORK_UPLOAD_DATA to mHandler. mHandler reads the same pingUrlList and pingResult fields
 * on the main looper, builds the JSON and sends it to GADCSDKApi by reflection. With a null list,
 * no ping is run and the upload carries only game and channel ids.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 测量网络连通性的线程
 *
 */
public class NetworkRateMeasureThread extends Thread {
    /**
     * Message code that run() posts to mHandler to trigger the upload.
     */
    final private static int NETWORK_UPLOAD_DATA = 100;

    final private static String TAG = "Network";
    private Context mContext;

    private ArrayList<String> pingUrlList;

    /**
     * One row per host, in pingUrlList order. A host whose ping failed holds an empty array
     * instead of six fields.
     */
    private String[][] pingResult;
    private final static String GAME_RUN_COUNT_WITH_RATIO = "network_speed_collect_count";
    private final static String DATA_COLLECT_URL = "http://stat.example/sdk/net-detect";



    /**
     *
     * @param context
     * @param pingUrlList 需要 ping 的地址列表，可为 null
     */
    @Deprecated
    public NetworkRateMeasureThread(Context context, ArrayList<String> pingUrlList) {
        super("InternetMeasureThread");
        // Keeps the application context rather than the context that was passed in.
        mContext = context.getApplicationContext();

        this.pingUrlList = pingUrlList;
        // 二维数组，每行依次为 HOST,LOSS,MIN,AVG,MAX,IP
        if (this.pingUrlList != null) {
            // Array rows are allocated here but replaced whole by executePing in run().
            pingResult = new String[pingUrlList.size()][6];
        }else {
            pingResult = null;
        }
    }

    @Override
    public void run() {
        if (pingUrlList != null){
            for (int i=0;i < pingUrlList.size(); i++){
                pingResult[i] = executePing(pingUrlList.get(i));
            }
        }
        // Clears any queued upload first, so only one upload is pending from this thread.
        mHandler.removeMessages(NETWORK_UPLOAD_DATA);
        Message message = new Message();
        message.what = NETWORK_UPLOAD_DATA;
        mHandler.sendMessage(message);
    }

    private String[] executePing(String baseurl) {
        String[] pingInfoCondensed = new String[6];
        Process pro = null;
        try {

            Runtime run = Runtime.getRuntime();
            // Sends ten echo requests; waitFor blocks this thread until ping exits.
            pro = run.exec("/system/bin/ping -c 10 " + baseurl);
            GiantSDKLog.getInstance().d(TAG, "ping callback: " + pro.waitFor());

            StringBuilder pingInfo = new StringBuilder();
            // A nonzero exit code, such as an unreachable host, skips parsing and falls through to
            // return an empty array.
            if (pro.waitFor() == 0) {
                BufferedReader in = new BufferedReader(new InputStreamReader(pro.getInputStream()));
                String line = null;
                while ((line = in.readLine()) != null) {
                    pingInfo.append(line);
                }
                in.close();
                GiantSDKLog.getInstance().d(TAG, "ping callback: " + pingInfo.toString());

                // Group 1 is the IP, group 2 the loss with "%", and groups 3 to 6 are
                // min/avg/max/mdev from the "rtt ... =" line.
                String regex = "PING.*?(\\d*\\.\\d*\\.\\d*\\.\\d*).*?(\\d+%)\\spacket\\sloss.*?=\\s([^\\/]*)\\/([^\\/]*)\\/([^\\/]*)\\/(.*?)\\sms";

                Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
                Matcher matcher = pattern.matcher(pingInfo);
                while (matcher.find()) {
                    // With 6 groups, index 0 becomes the host, 1 to 4 take groups 2 to 5 (loss,
                    // min, avg, max), and 5 takes group 1 (IP); mdev is dropped.
                    for (int i = 0; i < matcher.groupCount(); i++) {
                        if (i == 0) {
                            pingInfoCondensed[i] = baseurl;
                        } else if (i == matcher.groupCount() - 1) {
                            pingInfoCondensed[i] = matcher.group(1);
                        } else {
                            pingInfoCondensed[i] = matcher.group(i + 1);
                        }
                    }
                }
                // Turns, for example, "0%" into "0". If the regex never matched, this element is
                // null and the exception is caught, so an empty array is returned.
                pingInfoCondensed[1] = pingInfoCondensed[1].replace("%","");
                pro.destroy();
                return pingInfoCondensed;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (pro != null) {
                pro.destroy();
            }
        }
        return new String[]{};
    }

    /**
     * Bound to the main looper, so the JSON build and upload run on the UI thread regardless of
     * which thread posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {

                if (msg.what == NETWORK_UPLOAD_DATA) {

                    JSONObject jsonData = new JSONObject();
                    jsonData.put("gameid", IZTLibBase.getUserInfo().get("game_id"));
                    jsonData.put("channelid", IZTLibBase.getInstance().getPlatform() + "");

                    if (pingUrlList != null){
                        // Each pingResult row becomes one JSON array entry.
                        jsonData.put("ping", new JSONArray(ConvertToJSON.array2json(pingResult)));
                    }

                    GiantSDKLog.getInstance().d(TAG, "NETWORK_UPLOAD_DATA: " + jsonData.toString());
                    // Sent as event "pt.9001" with the JSON text, 0 and false. Any failure,
                    // including a missing data SDK, is swallowed by the empty catch.
                    ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", IZTLibBase.getInstance().getActivity()).method("event", "pt.9001", jsonData.toString(), 0, false);
                }
            } catch (Throwable e) {

            }
        }

    };

}
