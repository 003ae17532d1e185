/* Stand-in for the game's native GiantSDKProtocol library: the Java bridge hands it the context, nothing more is done here. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_galbevel_sdk_GiantSDKWrapper_nativeSetContext(JNIEnv *env, jclass cls, jobject context) {
    (void) env; (void) cls; (void) context;
}
