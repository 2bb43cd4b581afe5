/*
 * Native stand-in for the project's WinRegistryUtils (its JNI bridge to the Windows registry) on
 * this machine: each function calls the static method of the same name and signature of the host
 * class com.installshield.wizard.platform.win32.WindowsRegistry, which keeps keys and values in the
 * same store as the win32RegistryService stand-in. The Maven build compiles it with gcc into
 * target/classes/native/ under the name System.mapLibraryName("WinRegistryUtils") gives.
 */
#include <jni.h>

#define HOST "com/installshield/wizard/platform/win32/WindowsRegistry"
#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_bellano_ishield_services_WinRegistryUtils_##name
#define S "Ljava/lang/String;"

static jmethodID host(JNIEnv *env, jclass *c, const char *name, const char *sig) {
    *c = (*env)->FindClass(env, HOST);
    return *c == NULL ? NULL : (*env)->GetStaticMethodID(env, *c, name, sig);
}

/* Calls the host method; a failure to find it leaves its Java exception pending. */
#define CALL(Type, name, sig, ...) \
    jclass c; jmethodID m = host(env, &c, name, sig); \
    return m == NULL ? 0 : (*env)->CallStatic##Type##Method(env, c, m, __VA_ARGS__)
#define CALL_VOID(name, sig, ...) \
    jclass c; jmethodID m = host(env, &c, name, sig); \
    if (m != NULL) (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__)

NATIVE(jstring, getRegistryValue)(JNIEnv *env, jclass cls, jint h, jint w, jstring k, jstring v, jboolean x) {
    CALL(Object, "getRegistryValue", "(II" S S "Z)" S, h, w, k, v, x);
}

NATIVE(void, setRegistryValue)(JNIEnv *env, jclass cls, jint h, jint w, jstring k, jstring v, jstring value) {
    CALL_VOID("setRegistryValue", "(II" S S S ")V", h, w, k, v, value);
}

NATIVE(void, deleteRegistryValue)(JNIEnv *env, jclass cls, jint h, jint w, jstring k, jstring v) {
    CALL_VOID("deleteRegistryValue", "(II" S S ")V", h, w, k, v);
}

NATIVE(void, createKey)(JNIEnv *env, jclass cls, jint h, jint w, jstring k) {
    CALL_VOID("createKey", "(II" S ")V", h, w, k);
}

NATIVE(void, deleteKey)(JNIEnv *env, jclass cls, jint h, jint w, jstring k) {
    CALL_VOID("deleteKey", "(II" S ")V", h, w, k);
}

NATIVE(jboolean, keyExists)(JNIEnv *env, jclass cls, jint h, jint w, jstring k) {
    CALL(Boolean, "keyExists", "(II" S ")Z", h, w, k);
}

NATIVE(jboolean, valueExists)(JNIEnv *env, jclass cls, jint h, jint w, jstring k, jstring v) {
    CALL(Boolean, "valueExists", "(II" S S ")Z", h, w, k, v);
}

NATIVE(jobjectArray, getSubKeyNames)(JNIEnv *env, jclass cls, jint h, jint w, jstring k) {
    CALL(Object, "getSubKeyNames", "(II" S ")[" S, h, w, k);
}

NATIVE(void, set32BitValue)(JNIEnv *env, jclass cls, jint h, jint w, jstring k, jstring v, jint value) {
    CALL_VOID("set32BitValue", "(II" S S "I)V", h, w, k, v, value);
}

NATIVE(jint, get32BitValue)(JNIEnv *env, jclass cls, jint h, jint w, jstring k, jstring v) {
    CALL(Int, "get32BitValue", "(II" S S ")I", h, w, k, v);
}
