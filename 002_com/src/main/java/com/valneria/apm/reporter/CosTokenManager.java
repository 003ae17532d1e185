/*
 * Holds one process-wide upload credential set, filled from a string map by updateToken and read
 * back by getToken. prepareUploadUrl derives per-upload object and URL paths from that same bean.
 * updateToken and getToken synchronize on the singleton, so a reader sees either the previous bean
 * or a fully populated new one. prepareUploadUrl does nothing until a valid token has been stored.
 */
package com.valneria.apm.reporter;

import com.valneria.apm.common.ApmLog;
import com.valneria.apm.common.CosPathUtil;
import com.valneria.apm.common.StringUtil;
import com.valneria.apm.jni.TApmNativeHelper;

import java.util.Map;
import java.util.UUID;

public class CosTokenManager {
    private static CosTokenManager instance = null;

    private CosTokenBean tokenInfo = null;

    /**
     * Lazily creates the single instance; the static synchronization keeps two threads from each
     * building their own.
     */
    public static synchronized CosTokenManager getInstance() {
        if (instance == null) {
            instance = new CosTokenManager();
        }

        return instance;
    }


    /**
     * Replaces the token only when all six keys are present and non-empty; a null map, an empty
     * map or any missing field leaves the previous bean in place. Any thrown error is logged
     * instead of propagated.
     */
    public synchronized void updateToken(Map<String, String> cosInfo) {
        try {
            if (null == cosInfo || cosInfo.isEmpty()) {
                ApmLog.info("[OPE_BIN] update token failed: map is empty");
                return;
            }

            if (StringUtil.isEmpty(cosInfo.get("bucket"))
                    || StringUtil.isEmpty(cosInfo.get("region"))
                    || StringUtil.isEmpty(cosInfo.get("domain"))
                    || StringUtil.isEmpty(cosInfo.get("tmpSecretId"))
                    || StringUtil.isEmpty(cosInfo.get("tmpSecretKey"))
                    || StringUtil.isEmpty(cosInfo.get("sessionToken"))) {
                ApmLog.info("[OPE_BIN]token field is empty");
                return;
            }

            // A fresh bean is built instead of editing the old one, so a caller already holding
            // the previous bean from getToken keeps its values unchanged.
            tokenInfo = new CosTokenBean();
            tokenInfo.bucket = cosInfo.get("bucket");
            tokenInfo.region = cosInfo.get("region");
            tokenInfo.domain = cosInfo.get("domain");
            tokenInfo.tmpSecretId = cosInfo.get("tmpSecretId");
            tokenInfo.tmpSecretKey = cosInfo.get("tmpSecretKey");
            tokenInfo.sessionToken = cosInfo.get("sessionToken");
            tokenInfo.logInfo();
        } catch (Throwable e) {
            ApmLog.error("[OPE_BIN]update token failed");
            ApmLog.error(e.getMessage());
        }
    }

    public synchronized CosTokenBean getToken() {
        return tokenInfo;
    }

    // Picks a random zip name and derives the upload paths for it from the current token
    void prepareUploadUrl() {
        try {
            if (null == tokenInfo) {
                return;
            }

            String uuid = UUID.randomUUID().toString() + ".zip";
            tokenInfo.objectPath  = "/" + uuid;
            tokenInfo.cosPath = "https://" + tokenInfo.domain + tokenInfo.objectPath;
            TApmNativeHelper.setCosFilePath(tokenInfo.cosPath);
            String file = StringUtil.resolvePath(uuid);
            tokenInfo.cosUrl = CosPathUtil.getCosUrl(file);
            tokenInfo.uploadPath = CosPathUtil.getUploadPath(file);
            ApmLog.info("OPE_BIN upload url: " + tokenInfo.cosPath);
        } catch (Exception e) {
        }
    }
}
