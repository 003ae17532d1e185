/* Stand-in for the native device-check library ztconforms: reads system properties from the environment
 * (none on this machine), reports no speed change and no watched path, and makes an untouched trap page. */
#include <jni.h>
#include <stdlib.h>
#include <sys/mman.h>

JNIEXPORT jstring JNICALL Java_com_quadania_game_1conforms_DeviceProbe_getSystemProp(JNIEnv *env, jclass cls, jstring key) {
    (void) cls;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = getenv(k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return (*env)->NewStringUTF(env, v ? v : "");
}

JNIEXPORT jlong JNICALL Java_com_quadania_game_1conforms_EasySafe_make_1trap(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    void *p = mmap(NULL, 4096, PROT_READ | PROT_WRITE, MAP_PRIVATE | MAP_ANONYMOUS, -1, 0);
    return p == MAP_FAILED ? 0 : (jlong) (long) p;
}

JNIEXPORT jint JNICALL Java_com_quadania_game_1conforms_EasySafe_inotify_1watch(JNIEnv *env, jobject self, jobjectArray paths) {
    (void) env; (void) self; (void) paths;
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_quadania_game_1conforms_EasySafe_checkout_1speed_1changed(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return JNI_FALSE;
}
