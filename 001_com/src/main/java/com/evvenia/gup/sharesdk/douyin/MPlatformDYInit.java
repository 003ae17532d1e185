/*
 * Reads the Douyin client id from a bundled asset XML file and initialises the open API factory
 * with it. InitDouYin runs parseXml first, because the config is built from the clientID field
 * that parseXml fills. Failures in either step are logged and not thrown.
 */
package com.evvenia.gup.sharesdk.douyin;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.TikTokOpenConfig;
import android.app.Application;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MPlatformDYInit {
    private static final String TAG = "GiantSDKDY";
    private static final String CLASSTAG = MPlatformDYInit.class.getSimpleName();
    /**
     * Stays null if the asset has no MPlatformDY element or that element lacks the attribute; in
     * that case null is what TikTokOpenConfig receives.
     */
    private static String clientID = null;

    public static void InitDouYin(Application app) {
        try {
            Log.i(TAG, CLASSTAG+":InitDouYin");
            parseXml(app);
            TikTokOpenApiFactory.init(new TikTokOpenConfig(clientID));
            Log.i(TAG, CLASSTAG+":InitDouYin success");
        } catch (Exception e) {
            Log.i(TAG, CLASSTAG+":InitDouYin exception " + e.getMessage());
        }
    }

    public static void parseXml(Application app) {
        InputStream in = null;
        try {
            Log.i(TAG, CLASSTAG+":parseXml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();
            in = app.getResources().getAssets().open("mars_share_sdk.xml");
            xpp.setInput(in, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Each matching start tag overwrites clientID, so with several MPlatformDY
                // elements the MAppID of the last one wins.
                if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("MPlatformDY")) {
                    clientID = xpp.getAttributeValue(null, "MAppID");
                }
                eventType = xpp.next();
            }

        }catch (Exception e){
            Log.i(TAG, CLASSTAG+":parseXml  exception " + e.getMessage());
        } finally {
            // Closed in finally so the asset stream is released even when parsing throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
