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

    public static synchronized CosTokenManager getInstance() {
        if (instance == null) {
            instance = new CosTokenManager();
        }

        return instance;
    }


    public synchronized void updateToken(Map<String, String> custom) {
        try {
            if (null == custom || custom.isEmpty()) {
                ApmLog.info("[OPE_BIN] update token failed: map is empty");
                return;
            }

            if (StringUtil.isEmpty(custom.get("bucket"))
                    || StringUtil.isEmpty(custom.get("region"))
                    || StringUtil.isEmpty(custom.get("domain"))
                    || StringUtil.isEmpty(custom.get("tmpSecretId"))
                    || StringUtil.isEmpty(custom.get("tmpSecretKey"))
                    || StringUtil.isEmpty(custom.get("sessionToken"))) {
                ApmLog.info("[OPE_BIN]token field is empty");
                return;
            }

            tokenInfo = new CosTokenBean();
            tokenInfo.bucket = custom.get("bucket");
            tokenInfo.region = custom.get("region");
            tokenInfo.domain = custom.get("domain");
            tokenInfo.tmpSecretId = custom.get("tmpSecretId");
            tokenInfo.tmpSecretKey = custom.get("tmpSecretKey");
            tokenInfo.sessionToken = custom.get("sessionToken");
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
            tokenInfo.customDomain  = "/" + uuid;
            tokenInfo.cosPath = "https://" + tokenInfo.domain + tokenInfo.customDomain;
            TApmNativeHelper.setCosFilePath(tokenInfo.cosPath);
            String file = StringUtil.resolvePath(uuid);
            tokenInfo.cosUrl = CosPathUtil.getCosUrl(file);
            tokenInfo.uploadPath = CosPathUtil.getUploadPath(file);
            ApmLog.info("OPE_BIN upload url: " + tokenInfo.cosPath);
        } catch (Exception e) {
        }
    }
}
