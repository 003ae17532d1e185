/*
 * Holds the location fields and temporary credentials for object storage in public fields. Each
 * field starts as null, and expiredTime starts at zero. logInfo writes part of this state to the
 * debug log, printing the word null for any field that is absent.
 */
package com.valneria.apm.reporter;

import com.valneria.apm.util.ApmLogger;

public class CosTokenBean {

	public String bucket = null;
	public String region = null;
	public String domain = null;
	public String tmpSecretId = null;
	public String tmpSecretKey = null;
	public String sessionToken = null;
	public long expiredTime = 0;
	public String cosPath = null;
	public String cosUrl = null;
	public String uploadPath = null;
	public String objectPath = null;

	/**
	 * The dump covers only bucket, region, domain and the three credential fields. expiredTime and
	 * the path and URL fields are not printed.
	 */
	public void logInfo(){
		String logStr = "[attach]CosTokenBean\n" +
				"bucket:[%s]\n" +
				"region:[%s]\n" +
				"domain:[%s]\n" +
				"tmpSecretId:[%s]\n" +
				"tmpSecretKey:[%s]\n" +
				"sessionToken:[%s]\n";
		// Credentials are masked so they never reach the log
		logStr = String.format(logStr, bucket == null?"null":bucket,
				region == null?"null":region,
				domain == null?"null":domain,
				tmpSecretId == null?"null":tmpSecretId,
				tmpSecretKey == null?"null":"***",
				sessionToken == null?"null":"***");
		ApmLogger.debug(logStr);
	}
}
