/* Stand-in for the APM agent's native library apm (libapm.so): takes every call and keeps nothing; getters give the
 * caller's default (cloud-control values), 0 (no native battery temperature) or unknown "NA" GPU info. */
#include <jni.h>

#define F(name) JNICALL Java_com_valneria_apm_jni_TApmNativeHelper_##name

JNIEXPORT void F(enableDebugMode)(JNIEnv *e, jclass c) { (void) e; (void) c; }
JNIEXPORT void F(enableVerboseMode)(JNIEnv *e, jclass c) { (void) e; (void) c; }
JNIEXPORT void F(enableStandaloneReport)(JNIEnv *e, jclass c) { (void) e; (void) c; }
JNIEXPORT void F(SetCsDeviceId)(JNIEnv *e, jclass c, jstring s) { (void) e; (void) c; (void) s; }
JNIEXPORT void F(setOpenId)(JNIEnv *e, jclass c, jstring s) { (void) e; (void) c; (void) s; }
JNIEXPORT void F(setRevisedVersion)(JNIEnv *e, jclass c, jstring s) { (void) e; (void) c; (void) s; }
JNIEXPORT void F(setGameActivity)(JNIEnv *e, jclass c, jstring s) { (void) e; (void) c; (void) s; }
JNIEXPORT void F(setQuality)(JNIEnv *e, jclass c, jint a, jint b) { (void) e; (void) c; (void) a; (void) b; }
JNIEXPORT void F(setTargetFramerate)(JNIEnv *e, jclass c, jint a) { (void) e; (void) c; (void) a; }
JNIEXPORT void F(setDeviceClass)(JNIEnv *e, jclass c, jint a) { (void) e; (void) c; (void) a; }
JNIEXPORT void F(setLocalStrategy)(JNIEnv *e, jclass c, jint a, jboolean b) { (void) e; (void) c; (void) a; (void) b; }
JNIEXPORT void F(setCosFilePath)(JNIEnv *e, jclass c, jstring s) { (void) e; (void) c; (void) s; }
JNIEXPORT void F(nativeSetGfxInfo)(JNIEnv *e, jclass c, jstring a, jstring b, jstring d) {
    (void) e; (void) c; (void) a; (void) b; (void) d;
}

JNIEXPORT jobject F(getGpuInfoByVulkan)(JNIEnv *e, jclass c) {
    (void) c;
    jclass gpu = (*e)->FindClass(e, "com/valneria/apm/apm/EngineMetaInfoHandler$GpuInfo");
    if (gpu == NULL) return NULL;
    jmethodID init = (*e)->GetMethodID(e, gpu, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (init == NULL) return NULL;
    jstring na = (*e)->NewStringUTF(e, "NA");
    return (*e)->NewObject(e, gpu, init, na, na, na);
}

JNIEXPORT jint F(getNativeBatteryTemp)(JNIEnv *e, jclass c) { (void) e; (void) c; return 0; }

JNIEXPORT void F(initNativeSession)(JNIEnv *e, jclass c, jstring appId, jint sdk, jstring sdkVer, jstring channel,
        jint appType, jint engine, jint start, jint seed, jstring appKey, jstring session, jstring device,
        jlong hi, jlong lo, jint build, jboolean debug) {
    (void) e; (void) c; (void) appId; (void) sdk; (void) sdkVer; (void) channel; (void) appType; (void) engine;
    (void) start; (void) seed; (void) appKey; (void) session; (void) device; (void) hi; (void) lo; (void) build;
    (void) debug;
}

JNIEXPORT void F(levelControl)(JNIEnv *e, jclass c, jint id, jint op, jint q, jstring name, jstring token) {
    (void) e; (void) c; (void) id; (void) op; (void) q; (void) name; (void) token;
}
JNIEXPORT void F(postPause)(JNIEnv *e, jclass c, jint a) { (void) e; (void) c; (void) a; }
JNIEXPORT void F(postEvent)(JNIEnv *e, jclass c, jint a, jstring s) { (void) e; (void) c; (void) a; (void) s; }
JNIEXPORT void F(postCoordinates)(JNIEnv *e, jclass c, jfloat x, jfloat y, jfloat z, jfloat w, jfloat t1, jfloat t2) {
    (void) e; (void) c; (void) x; (void) y; (void) z; (void) w; (void) t1; (void) t2;
}
JNIEXPORT void F(postFbStatus)(JNIEnv *e, jclass c, jint a, jstring s, jstring t) {
    (void) e; (void) c; (void) a; (void) s; (void) t;
}
JNIEXPORT void F(postNetworkState)(JNIEnv *e, jclass c, jint a, jboolean b) { (void) e; (void) c; (void) a; (void) b; }
JNIEXPORT void F(postStartUpTime)(JNIEnv *e, jclass c, jlong a, jlong b, jboolean d) {
    (void) e; (void) c; (void) a; (void) b; (void) d;
}
JNIEXPORT void F(packetAndSendByTDM)(JNIEnv *e, jclass c, jstring name, jint a, jint b, jint d, jstring s, jobject net,
        jlong ts, jint f, jint rand, jstring appId, jstring device, jstring appVer, jstring t) {
    (void) e; (void) c; (void) name; (void) a; (void) b; (void) d; (void) s; (void) net; (void) ts; (void) f;
    (void) rand; (void) appId; (void) device; (void) appVer; (void) t;
}
JNIEXPORT void F(readLowMemInfoMmap)(JNIEnv *e, jclass c) { (void) e; (void) c; }
JNIEXPORT void F(startNativeMonitoring)(JNIEnv *e, jclass c) { (void) e; (void) c; }
JNIEXPORT void F(syncServerTime)(JNIEnv *e, jclass c, jlong a, jlong b, jint d) {
    (void) e; (void) c; (void) a; (void) b; (void) d;
}
JNIEXPORT void F(traceRoute)(JNIEnv *e, jclass c, jstring s) { (void) e; (void) c; (void) s; }
JNIEXPORT void F(PostTraceRouteTaskRules)(JNIEnv *e, jclass c, jstring a, jstring b, jint d, jboolean f) {
    (void) e; (void) c; (void) a; (void) b; (void) d; (void) f;
}

JNIEXPORT jint F(getIntByCCService)(JNIEnv *e, jclass c, jstring k, jint d) { (void) e; (void) c; (void) k; return d; }
JNIEXPORT jlong F(getLongByCCService)(JNIEnv *e, jclass c, jstring k, jlong d) { (void) e; (void) c; (void) k; return d; }
JNIEXPORT jdouble F(getDoubleByCCService)(JNIEnv *e, jclass c, jstring k, jdouble d) {
    (void) e; (void) c; (void) k; return d;
}
JNIEXPORT jstring F(getStringByCCService)(JNIEnv *e, jclass c, jstring k, jstring d) {
    (void) e; (void) c; (void) k; return d;
}
JNIEXPORT jboolean F(getBoolByCCService)(JNIEnv *e, jclass c, jstring k, jboolean d) {
    (void) e; (void) c; (void) k; return d;
}
