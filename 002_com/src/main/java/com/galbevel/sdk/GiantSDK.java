/*
 * Static bridge that takes calls carrying plain strings, ints and booleans and forwards them to
 * the IZTLibBase singleton. Most actions are wrapped in a Runnable and handed to
 * GiantSDKWrapper.runOnMainThread, while queries such as hasUserCenter, isLogined, callFunction
 * and screenshotShare call the library directly on the caller's thread and return its answer.
 * initGA is the only place that calls IZTLibBase.newInstance and builds the shared gaListener, so
 * every other method, which reaches the library only through IZTLibBase.getInstance, relies on it
 * having run. Extra data comes in two formats: JSON text for payments and sharing, parsed into
 * ZTPayInfo or GAShareParams, and "key=value&key=value" text for role, login and function calls,
 * turned into a map by getStringToMap. The GiantSDK object itself holds only the callback target
 * names set by the two registration methods.
 */
package com.galbevel.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiantSDK
{
	/**
	 * Created at most once, inside initGA's main-thread task, and passed to initQuadaNia; a second
	 * initGA call reuses the same listener object instead of building a new one.
	 */
	static IZTListener gaListener = null;

	private static final String TAG = "GiantSDK_hot_2.07";
	/**
	 * Filled by initGA on the caller's thread under the keys gameId, isLanscape and appName; a
	 * later initGA call overwrites the same three entries.
	 */
	static Map<String, Object> mMap = new HashMap();
	/**
	 * Built on the first getInstance call; it carries the two pairs of callback names below.
	 */
	private static GiantSDK Instance = null;
	/**
	 * Set together by registerActionResultCallback; each new registration replaces both values.
	 */
	public String mUnityGameObjectName;
	public String mUnityMethodName;

	/**
	 * A second, separate name pair, set only by athenaCallback, so registering one pair leaves the
	 * other untouched.
	 */
	public String mAthenaUnityGameObjectName;
	public String mAthenaUnityMethodName;

	private static final String GiantSDK_Version = "GiantSDK_hot_2.07";

	/**
	 * These key constants hold the same strings that payExtraParse looks up as literals in the
	 * extra JSON.
	 */
	private static final String OPEN_ID = "openId";

	private static final String CHANNELID = "channelId";

	private static final String ADAPTER = "adapter";

	private static final String TOKEN = "token";

	private static final String ORDERID = "orderId";

	private static final String ACCOUNT = "account";
	private static final String MONEYNAME = "moneyName";
	private static final String CHARNAME = "charName";
	private static final String SERVERNAME = "serverName";
	private static final String CURRENCY = "currency";
	private static final String CHARID = "charId";
	private static final String EXTRA = "extra";
	private static final String GAMEID = "gameId";
	private static final String JSONEXTRA = "jsonExtra";

	/**
	 * Lazily creates the single GiantSDK object on first use and returns that same object on every
	 * later call.
	 */
	public static GiantSDK getInstance()
	{
		if (Instance == null)
		{
			Instance = new GiantSDK();
		}
		return Instance;
	}

	/**
	 * Writes both names on the singleton; calling it again simply replaces the previous target.
	 */
	public static void registerActionResultCallback(String gameObjectName, String method)
	{
		Log.i("GiantSDK_hot_2.07", "registerActionResultCallback");
		getInstance().mUnityGameObjectName = gameObjectName;
		getInstance().mUnityMethodName = method;

		Log.d("GiantSDK_hot_2.07", gameObjectName + ",method = " + method);
	}


	public static void athenaCallback(final String gameObjectName, final String method)
	{
		Log.i("GiantSDK_hot_2.07", "athenaRegisterCallback");
		getInstance().mAthenaUnityGameObjectName = gameObjectName;
		getInstance().mAthenaUnityMethodName = method;

		Log.d("GiantSDK_hot_2.07", gameObjectName + ",athena method = " + method);
	}

	/**
	 * The three values are copied into mMap synchronously before the init task is posted, so mMap
	 * is updated even before the library itself has been initialised.
	 */
	public static void initGA(final String gameId, final String appName, final boolean isLandscape)
	{
		mMap.put(GAMEID, gameId);
		mMap.put("isLanscape", Boolean.valueOf(isLandscape));
		mMap.put("appName", appName);

		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				// newInstance runs in the same posted task just before initQuadaNia, so initQuadaNia
				// is called on the instance built for GiantSDKWrapper.gActivity.
				IZTLibBase.newInstance(GiantSDKWrapper.gActivity);

				// The null check keeps one listener across repeated initGA calls, so callbacks
				// keep arriving at the same object.
				if (GiantSDK.gaListener == null)
				{
					GiantSDK.gaListener = new GiantListener();
				}
				Log.i("GiantSDK_hot_2.07", " java data  from c# gameid =  " + gameId + ",appName = " + appName + ",isLandscape = " + isLandscape);
				IZTLibBase.getInstance().initQuadaNia(GiantSDKWrapper.gActivity, gameId, appName, isLandscape, GiantSDK.gaListener);
			}
		});
	}

	/**
	 * The message is printed to standard output rather than the Android log, and the login itself
	 * runs later on the main thread.
	 */
	public static void login(final boolean isautoLogin, final String other)
	{
		System.out.println(isautoLogin + ",==" + other);
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				// TextUtils.isEmpty treats null and "" alike, so a null other reaches loginQuadaNia
				// as "". The first argument is always "".
				if (!TextUtils.isEmpty(other))
				{
					IZTLibBase.getInstance().loginQuadaNia("", other, isautoLogin);
				}
				else
				{
					IZTLibBase.getInstance().loginQuadaNia("", "", isautoLogin);
				}
			}
		});
	}

	public static void scanCodeLogin()
	{
		Log.i("GiantSDK_hot_2.07", "   scanCodeLogin  ");
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				IZTLibBase.getInstance().scanCodeLogin();
			}
		});
	}

	/**
	 * Builds a ZTPayInfo on the main thread: the extra JSON is applied first and the five
	 * arguments are set afterwards. For example, extraJson {"openId":"u1","token":"t"} sets openid
	 * "u1" and token "t", then productId, productName, amount, zoneId and exchangeRatio come from
	 * the arguments; with a null extraJson only the argument fields are set.
	 */
	public static void pay(final String zoneId, final String productId, final String productName, final int money, final int exchangeRatio, final String extraJson)

	{
		Log.i("GiantSDK_hot_2.07", "zoneid = " + zoneId + "," + "");
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				ZTPayInfo ztPayInfo = new ZTPayInfo();

				// A malformed extraJson does not stop the payment: payExtraParse catches the
				// JSONException, so payQuadaNia still runs with whatever fields were copied before
				// the error.
				GiantSDK.payExtraParse(ztPayInfo, extraJson);

				ztPayInfo.setProductId(productId);
				ztPayInfo.setProductName(productName);
				ztPayInfo.setAmount(money);
				ztPayInfo.setZoneId(zoneId);
				ztPayInfo.setExchangeRatio(exchangeRatio);

				IZTLibBase.getInstance().payQuadaNia(ztPayInfo);
			}
		});
	}

	/**
	 * Same flow as the six-argument pay, plus setOrderType(order) applied last, after all the
	 * other fields.
	 */
	public static void pay(final String zoneId, final String productId, final String productName, final int money, final int exchangeRatio, final String extraJson, final String order)
	{
		Log.i("GiantSDK_hot_2.07", "zoneid = " + zoneId + "," + "");
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				ZTPayInfo ztPayInfo = new ZTPayInfo();

				GiantSDK.payExtraParse(ztPayInfo, extraJson);

				ztPayInfo.setProductId(productId);
				ztPayInfo.setProductName(productName);
				ztPayInfo.setAmount(money);
				ztPayInfo.setZoneId(zoneId);
				ztPayInfo.setExchangeRatio(exchangeRatio);
				ztPayInfo.setOrderType(order);

				IZTLibBase.getInstance().payQuadaNia(ztPayInfo);
			}
		});
	}

	/**
	 * Copies each optional key from the JSON text onto payInfo, in the fixed order below, and
	 * skips any key that is absent. Android's JSONObject.getString coerces non-string values, so
	 * {"gameId":7} sets gameId "7". A null jsonStr returns before any parsing, leaving payInfo
	 * untouched.
	 */
	static void payExtraParse(ZTPayInfo payInfo, String jsonStr)
	{
		try
		{
			if (jsonStr == null)
			{
				Log.d("GiantSDK_hot_2.07", "extra 为 null");
				return;
			}
			// Text that is not a JSON object throws here, before any field has been copied.
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has("openId"))
			{
				payInfo.setOpenid(jsonObject.getString("openId"));
				Log.i("GiantSDK_hot_2.07", "openId=" + jsonObject.getString("openId"));
			}
			if (jsonObject.has("channelId"))
			{
				payInfo.setChannelId(jsonObject.getString("channelId"));
				Log.i("GiantSDK_hot_2.07", "channelId=" + jsonObject.getString("channelId"));
			}
			if (jsonObject.has("adapter"))
			{
				payInfo.setAdapter(jsonObject.getString("adapter"));
				Log.i("GiantSDK_hot_2.07", "adapter=" + jsonObject.getString("adapter"));
			}
			if (jsonObject.has("token"))
			{
				payInfo.setToken(jsonObject.getString("token"));
				// the token value itself is not written to the log
				Log.i("GiantSDK_hot_2.07", "token =<hidden>");
			}
			if (jsonObject.has("orderId"))
			{
				Log.i("GiantSDK_hot_2.07", "orderId=" + jsonObject.getString("orderId"));
				payInfo.setOrderId(jsonObject.getString("orderId"));
			}
			if (jsonObject.has("gameId"))
			{
				Log.i("GiantSDK_hot_2.07", "gameId=" + jsonObject.getString("gameId"));
				payInfo.setGameId(jsonObject.getString("gameId"));
			}
			if (jsonObject.has("account"))
			{
				Log.i("GiantSDK_hot_2.07", "account=" + jsonObject.getString("account"));
				payInfo.setAccount(jsonObject.getString("account"));
			}
			if (jsonObject.has("moneyName"))
			{
				Log.i("GiantSDK_hot_2.07", "moneyName=" + jsonObject.getString("moneyName"));
				payInfo.setMoneyName(jsonObject.getString("moneyName"));
			}
			if (jsonObject.has("charName"))
			{
				Log.i("GiantSDK_hot_2.07", "charName=" + jsonObject.getString("charName"));
				payInfo.setCharName(jsonObject.getString("charName"));
			}
			if (jsonObject.has("serverName"))
			{
				Log.i("GiantSDK_hot_2.07", "serverName=" + jsonObject.getString("serverName"));
				payInfo.setServerName(jsonObject.getString("serverName"));
			}
			if (jsonObject.has("currency"))
			{
				Log.i("GiantSDK_hot_2.07", "currency=" + jsonObject.getString("currency"));
				payInfo.setCurrency(jsonObject.getString("currency"));
			}
			if (jsonObject.has("charId"))
			{
				Log.i("GiantSDK_hot_2.07", "charId=" + jsonObject.getString("charId"));
				payInfo.setCharId(jsonObject.getString("charId"));
			}
			if (jsonObject.has("extra"))
			{
				Log.i("GiantSDK_hot_2.07", "extra=" + jsonObject.getString("extra"));
				payInfo.setExtra(jsonObject.getString("extra"));
			}
			if (jsonObject.has("jsonExtra"))
			{
				// The value is read as text and parsed again, so both a nested object and a string
				// holding object text work; anything else throws, but because this key is handled
				// last, every earlier field has already been set.
				payInfo.setJsonExtra(new JSONObject(jsonObject.getString("jsonExtra")));
				Log.i("GiantSDK_hot_2.07", "jsonExtra=" + jsonObject.getString("jsonExtra"));
			}
		}
		catch (JSONException e)
		{
			// On any parse error the method only logs it and returns; fields already set on
			// payInfo stay in place.
			e.printStackTrace();

			Log.e("GiantSDK_hot_2.07", "json excepiton");
		}
	}

	public static void switchUser()
	{
		Log.i("GiantSDK_hot_2.07", "switch login start");
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				IZTLibBase.getInstance().switchAccountQuadaNia();
			}
		});
	}

	public static void userCenter()
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				IZTLibBase.getInstance().enterCenterQuadaNia();
			}
		});
	}

	/**
	 * This and the following has-methods run on the caller's thread and return the library's
	 * answer directly, without posting to the main thread.
	 */
	public static boolean hasUserCenter()
	{
		return IZTLibBase.getInstance().isHasCenterQuadaNia();
	}

	public static boolean hasSwitchUser()
	{
		return IZTLibBase.getInstance().isHasSwitchAccountQuadaNia();
	}

	public static boolean hasQuitDialog()
	{
		return IZTLibBase.getInstance().isHasQuitDialog();
	}

	public static void quitQuadaNia()
	{
		Log.i("GiantSDK_hot_2.07", " quitQuadaNia");

		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				IZTLibBase.getInstance().quitQuadaNia();
			}
		});
	}

	public static void enableDebugMode()
	{
		Log.i("GiantSDK_hot_2.07", " enableDebugMode ");

		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				IZTLibBase.getInstance().enableDebugMode();
			}
		});
	}

	/**
	 * Called synchronously on the caller's thread; the int comes straight from the library.
	 */
	public static int getPlatformID()
	{
		return IZTLibBase.getInstance().getPlatform();
	}

	public static void setZoneId(final String zoneId)
	{
		Log.i("GiantSDK_hot_2.07", " setZoneId : " + zoneId);
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				IZTLibBase.getInstance().setZoneId(zoneId);
			}
		});
	}

	/**
	 * GiantSDKWrapper.gActivity is read when the task runs on the main thread, not when
	 * setActivity is called.
	 */
	public static void setActivity()
	{
		Log.i("GiantSDK_hot_2.07", " setActivity  ");
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				IZTLibBase.getInstance().setActivity(GiantSDKWrapper.gActivity);
			}
		});
	}

	public static boolean isLogined()
	{
		return IZTLibBase.getInstance().isLogined();
	}

	/**
	 * extra uses the key=value&key=value format; for example "vip=3&guild=" reaches the library as
	 * {vip=3, guild=}. The log line leaves extra out.
	 */
	public static void loginOkQuadaNia(final String roleId, final String roleName, final String roleLevel, final String zoneId, final String zoneName, final String extra)
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " loginOkQuadaNia roleId : " + roleId + ",roleName = " + roleName + ",roleLevel = " + roleLevel + ",zoneId = " + zoneId + ",zoneName = " + zoneName);

				IZTLibBase.getInstance().loginOkQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, GiantSDK.getStringToMap(extra));
			}
		});
	}

	/**
	 * Same flow as loginOkQuadaNia, except that the raw extra text is included in the log.
	 */
	public static void createRoleQuadaNia(final String roleId, final String roleName, final String roleLevel, final String zoneId, final String zoneName, final String extra)
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " createRoleQuadaNia roleId : " + roleId + ",roleName = " + roleName + ",roleLevel = " + roleLevel + ",zoneId = " + zoneId + ",zoneName = " + zoneName + ",extra =" + extra);

				IZTLibBase.getInstance().createRoleQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, GiantSDK.getStringToMap(extra));
			}
		});
	}

	/**
	 * The parameter order differs from the other role calls: level comes after zoneName and is
	 * forwarded in that position.
	 */
	public static void roleLevelUpQuadaNia(final String roleId, final String roleName, final String zoneId, final String zoneName, final String level, final String extra)
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " roleLevelUpQuadaNia roleId : " + roleId + ",roleName = " + roleName + ",zoneId = " + zoneId + ",zoneName = " + zoneName + ",level = " + level);
				IZTLibBase.getInstance().roleLevelUpQuadaNia(roleId, roleName, zoneId, zoneName, level, GiantSDK.getStringToMap(extra));
			}
		});
	}

	public static void showToolBar()
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " showToolBar roleId ");
				IZTLibBase.getInstance().toolBarQuadaNia();
			}
		});
	}

	public static void hideToolBar()
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " hideToolBar roleId ");
				IZTLibBase.getInstance().hideToolBar();
			}
		});
	}

	public static boolean isHasOffelineLogin()
	{
		return IZTLibBase.getInstance().isHasOfflineLogin();
	}

	public static void offelineLogin()
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " offelineLogin  ");
				IZTLibBase.getInstance().offlineLogin();
			}
		});
	}

	public static boolean isHasRealNameAuth()
	{
		return IZTLibBase.getInstance().isHasRealNameAuth();
	}

	public static void realNameAuth()
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " realNameAuth  ");
				IZTLibBase.getInstance().realNameAuth();
			}
		});
	}

	/**
	 * Not posted: the event is forwarded on the caller's thread, and only gameId and code are
	 * logged.
	 */
	public static void onGAEvent(String gameid, String eventName, String data, int code, boolean finish)
	{
		Log.i("GiantSDK_hot_2.07", "gameId=" + gameid + "," + "policyType=" + code);

		IZTLibBase.getInstance().onGAEvent(gameid, eventName, data, code, finish);
	}

	public static String getLoginUserInfo()
	{
		return new StringBuffer().append("{").append("}").toString();
	}

	/**
	 * Overload of login taking an int type; extra is parsed with getStringToMap before the
	 * main-thread call.
	 */
	public static void login(final int type, final String extra)
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " login ,type= " + type);

				IZTLibBase.getInstance().login(type, GiantSDK.getStringToMap(extra));
			}
		});
	}

	/**
	 * The mobile number is logged in full before it is forwarded together with the parsed extra
	 * map.
	 */
	public static void sendMobileCode(final String mobile, final String extra)
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " sendMobileCode ,mobile = " + mobile);
				IZTLibBase.getInstance().sendMobileCode(mobile, GiantSDK.getStringToMap(extra));
			}
		});
	}

	/**
	 * Synchronous, so the returned string is whatever the library gives back at the moment of the
	 * call.
	 */
	public static String getGaAccountList()
	{
		Log.i("GiantSDK_hot_2.07", " getGaAccountList ");

		return IZTLibBase.getInstance().getGaAccountList();
	}

	public static void checkActived(final String userId, final String channelId, final String account)
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " checkActived ");
				IZTLibBase.getInstance().checkActived(userId, channelId, account);
			}
		});
	}

	public static void showActivieView()
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " showActivieView ");
				IZTLibBase.getInstance().showActiveView();
			}
		});
	}

	public static void closeActiveView()
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.i("GiantSDK_hot_2.07", " closeActiveView ");
				IZTLibBase.getInstance().closeActiveView();
			}
		});
	}

	/**
	 * Runs on the caller's thread and returns the library's boolean; extra is converted from
	 * key=value pairs into a map first.
	 */
	public static boolean callFunction(final String funName, final String extra)
	{
		Log.i("GiantSDK_hot_2.07", " CallFunction funtionName = " + funName + ",extra= " + extra);

		return IZTLibBase.getInstance().callFunction(funName, GiantSDK.getStringToMap(extra));
	}

	/**
	 * Parses shareParams JSON into GAShareParams on the main thread and then calls share with
	 * platType and type. Recognised keys are title, text, targetUrl, image, videoUrl and extra;
	 * unknown keys are ignored. Any JSONException, such as extra not being an object, prints a
	 * stack trace and skips the share call entirely.
	 */
	public static void share(final int platType, final String shareParams, final int type)
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				try
				{
					Log.i("GiantSDK_hot_2.07", "call function share");

					// A null parameter returns before the library is reached, so no share happens
					// and nothing is reported back.
					if (shareParams == null)
					{
						Log.e("GiantSDK_hot_2.07", "shareParams 为 null");
						return;
					}
					JSONObject jsonObject = new JSONObject(shareParams);
					GAShareParams gaShareParams = new GAShareParams();
					if (jsonObject.has("title"))
					{
						gaShareParams.setTitle(jsonObject.getString("title"));
					}
					if (jsonObject.has("text"))
					{
						gaShareParams.setText(jsonObject.getString("text"));
					}
					if (jsonObject.has("targetUrl"))
					{
						gaShareParams.setTargetUrl(jsonObject.getString("targetUrl"));
					}
					if (jsonObject.has("image"))
					{
						String pic = jsonObject.getString("image");
						if ((!pic.startsWith("http://")) && (!pic.startsWith("https://")))
						{
							Log.i("GiantSDK_hot_2.07", "localPic");
							gaShareParams.setObjMedia(new File(jsonObject.getString("image")));
						}
						else
						{
							Log.i("GiantSDK_hot_2.07", "http  pic");
							gaShareParams.setObjMedia(jsonObject.getString("image"));
						}
					}
					if (jsonObject.has("videoUrl"))
					{
						gaShareParams.setVideoUrl(jsonObject.getString("videoUrl"));
					}
					if (jsonObject.has("extra"))
					{
						// getJSONObject throws if extra holds a string or a number, which ends up
						// in the catch below and cancels the share.
						JSONObject extraObj = jsonObject.getJSONObject("extra");
						if (extraObj != null)
						{
							HashMap<String, Object> extra = new HashMap();
							Iterator<String> keysItr = extraObj.keys();
							// Copies only the top-level entries; nested values remain org.json
							// objects or arrays, and numbers keep their parsed Number type.
							while (keysItr.hasNext())
							{
								String key = keysItr.next();
								Object value = extraObj.get(key);
								Log.i("giant", key + ":" + value);
								extra.put(key, value);
							}
							gaShareParams.setExtraMap(extra);
						}
						else
						{
							Log.i("GiantSDK_hot_2.07", "extra 为 null");
						}
					}
					// Reached only when all parsing succeeded; the activity passed is the one
					// current in GiantSDKWrapper.gActivity when this line runs.
					IZTLibBase.getInstance().share(GiantSDKWrapper.gActivity, platType, gaShareParams, type);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same parsing rules as share, with no platform argument, and the full parameter text is
	 * written to the log first.
	 */
	public static void shareWithUI(final String shareParams, final int type)
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				try
				{
					Log.i("GiantSDK_hot_2.07", "call function shareWithUI");

					if (shareParams == null)
					{
						Log.e("GiantSDK_hot_2.07", "shareParams 为 null");
						return;
					}
					Log.i("GiantSDK_hot_2.07", "shareParms= " + shareParams + ",type = " + type);

					JSONObject jsonObject = new JSONObject(shareParams);

					GAShareParams gaShareParams = new GAShareParams();

					if (jsonObject.has("title"))
					{
						gaShareParams.setTitle(jsonObject.getString("title"));
					}

					if (jsonObject.has("text"))
					{
						gaShareParams.setText(jsonObject.getString("text"));
					}

					if (jsonObject.has("targetUrl"))
					{
						gaShareParams.setTargetUrl(jsonObject.getString("targetUrl"));
					}

					if (jsonObject.has("videoUrl"))
					{
						gaShareParams.setVideoUrl(jsonObject.getString("videoUrl"));
					}

					if (jsonObject.has("image"))
					{
						String pic = jsonObject.getString("image");
						if ((!pic.startsWith("http://")) && (!pic.startsWith("https://")))
						{
							Log.i("GiantSDK_hot_2.07", "local pictrue");

							gaShareParams.setObjMedia(new File(jsonObject.getString("image")));
						}
						else
						{
							Log.i("GiantSDK_hot_2.07", "http pic");

							gaShareParams.setObjMedia(jsonObject.getString("image"));
						}
					}

					if (jsonObject.has("extra"))
					{
						JSONObject extraObj = jsonObject.getJSONObject("extra");
						if (extraObj != null)
						{
							HashMap<String, Object> extra = new HashMap();
							Iterator<String> keysItr = extraObj.keys();
							while (keysItr.hasNext())
							{
								String key = keysItr.next();
								Object value = extraObj.get(key);
								Log.i("giant", key + ":" + value);
								extra.put(key, value);
							}
							gaShareParams.setExtraMap(extra);
						}
						else
						{
							Log.i("GiantSDK_hot_2.07", "extra 为 null");
						}
					}
					// Skipped whenever a JSONException was thrown earlier, so a bad parameter
					// string produces no share dialog.
					IZTLibBase.getInstance().shareWithUI(GiantSDKWrapper.gActivity, gaShareParams, type);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Converts edge coordinates into origin plus size: left=10, right=110, top=20, bottom=220
	 * becomes x=10, y=20, width=100, height=200. The argument order here (left, right, top,
	 * bottom) differs from the forwarded order, and the call runs synchronously on the caller's
	 * thread.
	 */
	public static String screenshotShare(int left, int right, int top, int bottom)
	{
		Log.i("GiantSDK_hot_2.07", "call function screenshotShare");
		return IZTLibBase.getInstance().screenshotShare(GiantSDKWrapper.gActivity, left, top, right - left, bottom - top);
	}

	/**
	 * The JSON text is forwarded unparsed, on the caller's thread.
	 */
	public static void pushBindAccount(final String jsonStr)
	{
		IZTLibBase.getInstance().bindAccount(jsonStr);
	}

	/**
	 * Runs on the caller's thread; params uses the key=value&key=value format.
	 */
	public static void funLogin(String params)
	{
		Log.d("GiantSDK_hot_2.07", "funLogin");
		IZTLibBase.getInstance().funLogin(getStringToMap(params));
	}

	public static void setLocalLanguage(String localLanguage)
	{
		Log.d("GiantSDK_hot_2.07", "setLanguage: " + localLanguage);
		IZTLibBase.getInstance().setLocalLanguage(localLanguage);
	}

	/**
	 * Unlike funLogin, this call is posted to the main thread, and params is passed as raw text.
	 */
	public static void openBaseWeb(final String params)
	{
		GiantSDKWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				Log.d("GiantSDK_hot_2.07", "openBaseWeb");
				IZTLibBase.getInstance().openBaseWeb(params);
			}
		});
	}

	/**
	 * Synchronous, like funLogin; params is turned into a map before forwarding.
	 */
	public static void bindLocalNotification(String params)
	{
		Log.d("GiantSDK_hot_2.07", "bindLocalNotification");
		IZTLibBase.getInstance().bindLocalNotification(getStringToMap(params));
	}

	// Parses a "key1=value1&key2=value2" string into a map; keys without a value map to "".
	public static Map getStringToMap(String params)
	{
		// A null or empty params skips parsing, so the caller gets an empty map and never null.
		Map extra = new HashMap(16);
		Log.d("GiantSDK_hot_2.07", "getStringToMap: " + params);
		if ((params != null) && (params.length() > 0))
		{
			try
			{
				// String.split drops trailing empty pieces, so "a=1&" gives only a; an inner empty
				// piece, as in "a=1&&b", adds an entry with the key "" and the value "".
				String[] split = params.split("\\&");
				for (String value : split)
				{
					// The limit of 2 keeps any later '=' inside the value: "u=a=b" maps u to
					// "a=b". Values are not URL-decoded, and a repeated key keeps its last value.
					String[] kv = value.split("=", 2);
					if (kv.length > 1)
					{
						extra.put(kv[0], kv[1]);
					}
					else
					{
						extra.put(kv[0], "");
					}
				}
			}
			catch (Throwable it)
			{
				// Any error leaves the pairs parsed so far in the returned map.
				it.printStackTrace();
			}
		}
		return extra;
	}

	/**
	 * Synchronous counterpart of callFunction that returns the library's string result to the
	 * caller.
	 */
	public static String CallFuncWithSync(final String funName, final String extra)
	{
		Log.i("GiantSDK_hot_2.07", " CallFuncWithSync funtionName = " + funName + ",extra= " + extra);
		return IZTLibBase.getInstance().CallFuncWithSync(funName, GiantSDK.getStringToMap(extra));
	}

	/**
	 * This and joinQQGroup call the library directly on the caller's thread, with no main-thread
	 * posting.
	 */
	public static boolean isHasJoinQQGroup()
	{
		Log.d("GiantSDK_hot_2.07", "isHasJoinQQGroup: ");
		return IZTLibBase.getInstance().isHasJoinQQGroup();
	}

	public static void joinQQGroup()
	{
		Log.d("GiantSDK_hot_2.07", "joinQQGroup: ");
		IZTLibBase.getInstance().joinQQGroup();
	}
}
