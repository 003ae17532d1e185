/*
 * Sends report data over HTTP. request POSTs bytes to a URL, and requestAttachUpload PUTs a cached
 * report file to object storage with a signed Authorization header built from a CosTokenBean. Both
 * take their connections from getHttpUrlConnection, which sets shared timeouts and the proxy, and
 * reinstall a default TLS socket factory before each send. Both loop under the RETRY_TIMES and
 * MAX_REDIRECT_TIMES limits and disconnect each connection in finally. initOnce must run first so
 * that report2Cos finds an instance holding a Context; report then reads the file, asks
 * CosTokenManager to prepare the upload URL and uploads with its token.
 */
package com.valneria.apm.reporter;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.util.CosUrlHelper;
import com.valneria.apm.util.FileUtils;
import com.valneria.apm.util.ProxyProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class RequestCosImp {

	/**
	 * Not volatile and set only by initOnce, so later calls keep the first Context.
	 */
	private static RequestCosImp instance = null;
	public static final String SECURITY_HTTP_PARAM_RESPONSE_STATUS = "status";
	
	public static final int CONNECT_TIMEOUT = 30000;
	public static final int READ_TIMEOUT = 10000;
	public static final int RETRY_TIMES = 1;
	public static final int RETRY_PERIOD = 10000;
	public static final int MAX_REDIRECT_TIMES = 1;

	/**
	 * Filled only by request on an HTTP 200 response. It is not cleared on failure, so it keeps
	 * the headers of the last successful call.
	 */
	public Map<String, String> responseHeaders = null;

	protected Context mContext;

	private RequestCosImp(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Passing nulls to init selects the default key and trust managers. The new factory becomes
	 * the default for every HttpsURLConnection opened afterwards in the process. On failure the
	 * error is logged and the previous default stays.
	 */
	private static void initSslContext() {
		SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			ApmLogger.error(e.getMessage());
		}
	}

	/**
	 * Returns null on any Throwable, such as a malformed URL. The method is fixed to POST and the
	 * PUT path overrides it. Automatic redirects are off so that callers see 3xx codes and read
	 * Location themselves.
	 */
	protected HttpURLConnection getHttpUrlConnection(String url) {
		try {
			URL connectUrl = new URL(url);
			HttpURLConnection httpURLConnection;
			if (ProxyProvider.getProxy() != null) {
				httpURLConnection = (HttpURLConnection)connectUrl.openConnection(ProxyProvider.getProxy());
			} else {
				httpURLConnection = (HttpURLConnection)connectUrl.openConnection();
			}
			httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
			httpURLConnection.setReadTimeout(READ_TIMEOUT);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setInstanceFollowRedirects(false);
			return httpURLConnection;
		}  catch (Throwable t) {
			ApmLogger.error(t.getMessage());
		}
		return null;
	}

	/**
	 * Reads the body stream on 200 and the error stream for other codes. Any exception discards
	 * the partial data and returns null. This includes a null error stream, which makes the first
	 * read throw.
	 */
	protected byte[] readResponse(HttpURLConnection httpRequest) {
		if (httpRequest == null) {
			return null;
		}
		boolean allSuccess = true;
		BufferedInputStream bufferedIn = null;
		byte[] buffer = null;
		try {
			// expect HTTP 200 OK, so we don't check the entire
			// 2xx range
			InputStream is = null;
			if (httpRequest.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = httpRequest.getInputStream();
			} else {
				is = httpRequest.getErrorStream();
			}

			bufferedIn = new BufferedInputStream(is);
			// Gets the content from the server
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			while ((n = bufferedIn.read(chunk)) > 0) {
				dataStream.write(chunk, 0, n);
			}
			dataStream.flush();
			buffer = dataStream.toByteArray();
		} catch (Throwable t) {
			allSuccess = false;
			ApmLogger.error(t.getMessage());
		} finally {
			if(bufferedIn != null){
				try {
					bufferedIn.close();
				} catch (Throwable t) {
					ApmLogger.error(t.getMessage());
				}
			}
		}
		return allSuccess ? buffer : null;
	}
	
	/**
	 * Codes 301, 302, 303 and 307 count as redirects; any other code does not.
	 */
	protected boolean isRedirect(int resCode) {
		return resCode == HttpURLConnection.HTTP_MOVED_PERM ||
                  resCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                  resCode == HttpURLConnection.HTTP_SEE_OTHER ||
                  resCode == 307;
	}

	/**
	 * Header values are URL-encoded as UTF-8, so "a b" is sent as "a+b"; keys are sent unchanged.
	 * With null data a single zero byte is written, so the body is never empty. The connection is
	 * returned after the body is written but before any response is read, and the output stream is
	 * left open.
	 */
	protected HttpURLConnection executePost(String url, byte[] data, Map<String, String> headers) {
		if (url != null) {
			try {
				initSslContext();
				HttpURLConnection httpURLConnection = getHttpUrlConnection(url);
				if (httpURLConnection == null) {
					ApmLogger.error("Failed to get HttpURLConnection object.");
					return null;
				}
				if (headers != null && headers.size() > 0) {
					Set<Entry<String, String>> header_entries = headers.entrySet();
					for (Entry<String, String> entry : header_entries) {
						httpURLConnection.setRequestProperty(entry.getKey(), URLEncoder.encode(entry.getValue(), "utf-8"));
					}
				}
				TrafficStats.setThreadStatsTag(10000);
				OutputStream out = httpURLConnection.getOutputStream();
				if (data == null) {
					out.write(0);
				} else {
					ApmLogger.debug("outputStream.write...");
					out.write(data);
					ApmLogger.debug("outputStream.write done");
				}
				return httpURLConnection;
			} catch (Throwable e) {
				ApmLogger.error(e.getMessage());
				ApmLogger.error("Failed to upload, please check your network.");
			}
		} else {
			ApmLogger.error("destUrl is null.");
		}
		return null;
	}

	/**
	 * Content-MD5 and Content-Length come from data, so null data throws. The Throwable is caught,
	 * and the method returns null.
	 */
	protected HttpURLConnection executeAttachUploadPut(String url, byte[] data, CosTokenBean token) {
		if (url != null) {
			initSslContext();
			try {
				HttpURLConnection httpURLConnection = getHttpUrlConnection(url);
				if (httpURLConnection == null) {
					ApmLogger.error("[attach][uploadPut] Failed to get HttpURLConnection object.");
					return null;
				}

				httpURLConnection.setRequestMethod("PUT");

				String md5 = CosUrlHelper.contentMd5(data);
				httpURLConnection.setRequestProperty("Host", token.domain);
				httpURLConnection.setRequestProperty("Content-MD5", md5);
				httpURLConnection.setRequestProperty("Content-Length", Integer.toString(data.length));

				// a marker file replaces the security token with a test value
				String sessionToken = token.sessionToken;
				// The marker file is checked on every upload, so creating or deleting it takes
				// effect without a restart.
				File testFile = new File("/data/local/tmp/__apm_test1");
				if (testFile.exists()) {
					sessionToken = "123";
				}

				httpURLConnection.setRequestProperty("x-cos-security-token", sessionToken);

				httpURLConnection.setRequestProperty("x-cos-storage-class", "STANDARD_IA");

				attachSse(httpURLConnection, token);

				// sign
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-MD5", md5);
				headers.put("Host", token.domain);
				// The window starts at (now in ms plus token.expiredTime) divided by 1000 and
				// lasts 900 seconds. For example, now 10000 ms with expiredTime 0 gives start 10
				// and end 910.
				long startTimeInSeconds = (System.currentTimeMillis() + token.expiredTime) / 1000;
				long endTimeInSeconds = startTimeInSeconds + 60 * 15;
				String sign = CosUrlHelper.sign(token.tmpSecretKey, token.tmpSecretId, headers, "PUT", startTimeInSeconds, endTimeInSeconds, token.objectPath);
				httpURLConnection.setRequestProperty("Authorization", sign);

				TrafficStats.setThreadStatsTag(10000);
				OutputStream out = httpURLConnection.getOutputStream();
				out.write(data);
				return httpURLConnection;
			} catch (Throwable e) {
				ApmLogger.error(e.getMessage());
				ApmLogger.error("[attach][uploadPut] Failed to upload, please check your network.");
			}
		} else {
			ApmLogger.error("[attach][uploadPut] destUrl is null.");
		}
		return null;
	}

	private void attachSse(HttpURLConnection conn, CosTokenBean token) {
	}

	/**
	 * Logs the status code and the body, decoded with the platform default charset, with logTag
	 * prefixed by "[attach]". Any failure is only logged and never reaches the caller.
	 */
	private void processAttachResponse(HttpURLConnection connection, String logTag, boolean connected) {
		try {
			int resCode = connection.getResponseCode();
			byte[] resBody = readResponse(connection);
			String resMsg = "";
			if (resBody != null) {
				resMsg = new String(resBody);
			}
			ApmLogger.info(String.format(Locale.ROOT, "OPE_BIN %s resCode=[%d] resMsg=[%s]", "[attach]" + logTag, resCode, resMsg));
		} catch (Throwable e) {
			ApmLogger.error(e.getMessage());
		}
	}

	/**
	 * Keeps the first value of each header and skips names with empty value lists. A key equal to
	 * "status" in any case is lowercased; other keys keep their case. Returns null when the
	 * connection reports no headers.
	 */
	private Map<String, String> getResponseHeaders(HttpURLConnection conn) {
		Map<String, String> headerMap = null;
		Map<String, List<String>> responseHeaderMap = conn.getHeaderFields();
		if (responseHeaderMap != null && responseHeaderMap.size() != 0) {
			headerMap = new HashMap<String, String>();
			Iterator<String> it = responseHeaderMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				List<String> responseHeaderList = responseHeaderMap.get(key);
				if (responseHeaderList == null || responseHeaderList.size() < 1) {
					continue;
				}
				if (key != null && key.toLowerCase().equals("status")) {
					key = key.toLowerCase();
				}
				headerMap.put(key, responseHeaderList.get(0));
			}
		}
		return headerMap;
	}

	/**
	 * Returns the body only for an HTTP 200 response; every other outcome ends in null. A pass
	 * that follows a redirect sets retry, so it does not count as a new try. The loop is also
	 * bounded by redirect_time against MAX_REDIRECT_TIMES. With RETRY_TIMES at 1, a failed first
	 * post leaves try_time at 1 and ends the loop.
	 */
	public byte[] request(String url, byte[] data, Map<String, String> headers) {

		if (url != null) {
			int try_time = 0;
			int redirect_time = 0;
			HttpURLConnection connection = null;

			boolean retry = false;
			String tempUrl = url;

			long len = (data == null ? 0 : data.length);
			ApmLogger.info(String.format("request: %s, send: %d (pid=%d | tid=%d)", tempUrl, len, Process.myPid(), Process.myTid()));
			while (try_time < RETRY_TIMES && redirect_time < MAX_REDIRECT_TIMES) {
				if (retry) {
					retry = false;
				} else {
					try_time++;
					if (try_time > 1) {
						ApmLogger.info("try time: " + try_time);
						// The wait is RETRY_PERIOD plus nextInt(RETRY_PERIOD), so between 10000
						// and 19999 ms.
						Random r = new Random(System.currentTimeMillis());
						SystemClock.sleep(RETRY_PERIOD + r.nextInt(RETRY_PERIOD));
					}
				}

				connection = executePost(tempUrl, data, headers);
				if (connection == null) {
					ApmLogger.info("Failed to execute post.");
					continue;
				}

				try {
					int resCode = -1;

					if ((resCode = connection.getResponseCode()) == HttpURLConnection.HTTP_OK) {
						responseHeaders = getResponseHeaders(connection);
						// The return value is computed before finally runs, so the body is read
						// before disconnect.
						return readResponse(connection);
					}
					
					if (isRedirect(resCode)) {
						redirect_time++;
						String headerField = connection.getHeaderField("Location");
						if (headerField == null) {
							ApmLogger.error("Failed to redirect: %d" + resCode);
							return null;
						} else {
							tempUrl = headerField;
							ApmLogger.info(String.format("redirect code: %d ,to:%s", resCode, tempUrl));
							try_time = 0;
							retry = true;
						}
					}
					// For a code that is neither 200 nor a redirect, control falls through: the
					// finally block disconnects, and the loop condition decides whether another
					// pass runs.
					connection.getContentLength();
				} catch (IOException ie) {
					ApmLogger.error(ie.getMessage());
				} finally {
					if(connection != null){
						try {
							connection.disconnect();
						} catch (Throwable t) {
							ApmLogger.error(t.getMessage());
						}
					}
				}
			}
		} else {
			ApmLogger.error("Failed for no URL.");
		}

		return null;
	}

	/**
	 * Returns true only on HTTP 200. A non-redirect code returns false at once, and a redirect
	 * without Location breaks the loop. On a redirect, token.cosPath is overwritten, so any later
	 * use of the same token targets the new Location.
	 */
	public boolean requestAttachUpload(byte[] data, CosTokenBean token) {
		if (token.cosPath == null) {
			ApmLogger.error("[OPE_BIN][Upload] Failed for no URL.");
			return false;
		}
		try {
			int try_time = 0;
			int redirect_time = 0;
			HttpURLConnection connection = null;

			boolean retry = false;

			long len = (data == null ? 0 : data.length);
			ApmLogger.info(String.format("[OPE_BIN] request: %s, send: %d (pid=%d | tid=%d)", token.cosPath, len, Process.myPid(), Process.myTid()));
			while (try_time < RETRY_TIMES && redirect_time < MAX_REDIRECT_TIMES) {
				if (retry) {
					retry = false;
				} else {
					try_time++;
					if (try_time > 1) {
						ApmLogger.info("[OPE_BIN][Upload] try time: " + try_time);
						Random r = new Random(System.currentTimeMillis());
						SystemClock.sleep(RETRY_PERIOD + r.nextInt(RETRY_PERIOD));
					}
				}

				connection = executeAttachUploadPut(token.cosPath, data, token);
				if (connection == null) {
					ApmLogger.info("[attach][Upload] Failed to execute post.");
					continue;
				}

				try {
					int resCode = connection.getResponseCode();
					// The body is read and logged before the status check, so it is consumed for
					// every response code.
					processAttachResponse(connection, "[Upload]", true);
					if (resCode == HttpURLConnection.HTTP_OK) {
						return true;
					}

					if (isRedirect(resCode)) {
						redirect_time++;
						String headerField = connection.getHeaderField("Location");
						if (headerField == null) {
							ApmLogger.error("[OPE_BIN][Upload] Failed to redirect: %d" + resCode);
							break;
						}
						token.cosPath = headerField;
						ApmLogger.info(String.format("[attach][Upload] redirect code: %d ,to:%s", resCode, token.cosPath));
						connection.getContentLength();
						try_time = 0;
						retry = true;
					} else {
						return false;
					}
				} catch (IOException ie) {
					ApmLogger.error(ie.getMessage());
				} finally {
					if (connection != null) {
						try {
							connection.disconnect();
						} catch (Throwable t) {
							ApmLogger.error(t.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			ApmLogger.error("requestAttachUpload: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Once an instance exists, later calls are ignored and their Context is dropped.
	 */
	public static void initOnce(Context ctx) {
		if (instance != null) {
			return;
		}

		instance = new RequestCosImp(ctx);
	}

	/**
	 * Returns false when initOnce has not run yet.
	 */
	public static boolean report2Cos() {
		if (instance != null) {
			return instance.report("valneria_bin_report");
		}

		return false;
	}

	/**
	 * The file is resolved in the app's private files directory through getFileStreamPath. A
	 * missing or empty file returns false without touching CosTokenManager. prepareUploadUrl is
	 * called before the token is read, because the upload uses the token's cosPath as its URL.
	 */
	public boolean report(String cacheFileName) {
		Context context = mContext;
		if (context == null) {
			return false;
		}

		boolean ret = false;
		if (!FileUtils.exists(context, cacheFileName)) {
			ApmLogger.error("cannot stat file: " + cacheFileName);
			return ret;
		}

		File reportFile = context.getFileStreamPath(cacheFileName);
		if (reportFile.length() == 0) {
			ApmLogger.error("file length is 0: " + cacheFileName);
			return ret;
		}
		byte[] reportData = FileUtils.readFile(reportFile);
		if (reportData != null) {
			CosTokenManager.getInstance().prepareUploadUrl();
			ret = requestAttachUpload(reportData, CosTokenManager.getInstance().getToken());
		} else {
			ApmLogger.error("file byte is null: " + cacheFileName);
		}
		return ret;
	}
}
