/* Stand-in for the game's native engine (libROG), which is not here. It defines every native
   method that the Java layer declares and does nothing but report the call: one line per call,
   naming it and its arguments, to stderr, and appended to the file that ROG_CALL_LOG names when
   that is set. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void report(const char *format, ...)
{
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	fprintf(stderr, "ROG: %s\n", line);
	const char *path = getenv("ROG_CALL_LOG");
	FILE *log = path ? fopen(path, "a") : NULL;
	if (log) {
		fprintf(log, "%s\n", line);
		fclose(log);
	}
}

/* A copy of a Java string, "null" for null; the caller frees it. */
static char *text(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return strdup("null");
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

#define CALL0(cls, name, this_type) \
	JNIEXPORT void JNICALL Java_com_galvarex_##cls##_##name(JNIEnv *env, this_type self) \
	{ report(#name "()"); }
#define CALL_S(cls, name, this_type) \
	JNIEXPORT void JNICALL Java_com_galvarex_##cls##_##name(JNIEnv *env, this_type self, jstring a) \
	{ char *s = text(env, a); report(#name "(%s)", s); free(s); }
#define CALL_II(cls, name) \
	JNIEXPORT void JNICALL Java_com_galvarex_##cls##_##name(JNIEnv *env, jclass self, jint a, jint b) \
	{ report(#name "(%d, %d)", a, b); }
#define CALL_IFF(cls, name) \
	JNIEXPORT void JNICALL Java_com_galvarex_##cls##_##name(JNIEnv *env, jclass self, jint id, jfloat x, jfloat y) \
	{ report(#name "(%d, %g, %g)", id, x, y); }
#define CALL_I(cls, name) \
	JNIEXPORT void JNICALL Java_com_galvarex_##cls##_##name(JNIEnv *env, jclass self, jint a) \
	{ report(#name "(%d)", a); }
#define CALL_FI(cls, name) \
	JNIEXPORT void JNICALL Java_com_galvarex_##cls##_##name(JNIEnv *env, jclass self, jfloat a, jint b) \
	{ report(#name "(%g, %d)", a, b); }
#define CALL_SI(cls, name) \
	JNIEXPORT void JNICALL Java_com_galvarex_##cls##_##name(JNIEnv *env, jclass self, jstring a, jint b) \
	{ char *s = text(env, a); report(#name "(%s, %d)", s, b); free(s); }

/* BaseActivity */
JNIEXPORT void JNICALL Java_com_galvarex_BaseActivity_nativeSetCommandArg(JNIEnv *env, jobject self, jstring name, jstring value)
{
	char *n = text(env, name), *v = text(env, value);
	report("nativeSetCommandArg(%s, %s)", n, v);
	free(n);
	free(v);
}
CALL_S(BaseActivity, nativeSetCommandArgSwitch, jobject)
CALL_S(BaseActivity, initKIK, jobject)
CALL0(BaseActivity, initBATS, jobject)

/* MyRenderer */
CALL0(MyRenderer, nativeOnGraphicsContextAquired, jclass)
CALL0(MyRenderer, nativeOnGraphicsContextLost, jclass)
CALL_II(MyRenderer, nativeResize)
CALL_II(MyRenderer, nativeInitGraphics)
CALL0(MyRenderer, nativeDone, jclass)
CALL0(MyRenderer, nativeRender, jclass)
CALL_IFF(MyRenderer, nativeTouchDown)
CALL_IFF(MyRenderer, nativeTouchMove)
CALL_IFF(MyRenderer, nativeTouchUp)
CALL_IFF(MyRenderer, nativeTouchCancel)
CALL0(MyRenderer, nativeOnBackButtonPressed, jclass)
CALL0(MyRenderer, nativeApplicationPaused, jclass)
CALL0(MyRenderer, nativeApplicationResumed, jclass)
CALL0(MyRenderer, nativeApplicationStopped, jclass)
CALL0(MyRenderer, nativeApplicationRestarted, jclass)

/* AlertView */
JNIEXPORT void JNICALL Java_com_galvarex_AlertView_nativeAlertViewResponse(JNIEnv *env, jclass self, jint button, jstring arg)
{
	char *s = text(env, arg);
	report("nativeAlertViewResponse(%d, %s)", button, s);
	free(s);
}

/* MabAndroidStoreJSONConnectionImpl: the body is reported as text */
JNIEXPORT void JNICALL Java_com_galvarex_mabstore_MabAndroidStoreJSONConnectionImpl_DataReceived(JNIEnv *env, jclass self, jbyteArray data, jint requestId)
{
	jsize length = data ? (*env)->GetArrayLength(env, data) : 0;
	char *body = calloc(length + 1, 1);
	if (length > 0)
		(*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *)body);
	report("DataReceived(%s, %d)", body, requestId);
	free(body);
}

/* MabAndroidStorePayloadDownloaderImpl */
CALL_I(mabstore_MabAndroidStorePayloadDownloaderImpl, DownloadCompleteCallback)
CALL_SI(mabstore_MabAndroidStorePayloadDownloaderImpl, DownloadFailedCallback)
CALL_FI(mabstore_MabAndroidStorePayloadDownloaderImpl, UpdateDownloadProgressCallback)
CALL_I(mabstore_MabAndroidStorePayloadDownloaderImpl, PayloadInstallStartedCallback)
CALL_I(mabstore_MabAndroidStorePayloadDownloaderImpl, PayloadInstallCompletedCallback)
CALL_SI(mabstore_MabAndroidStorePayloadDownloaderImpl, PayloadInstallFailedCallback)
CALL_FI(mabstore_MabAndroidStorePayloadDownloaderImpl, PayloadInstallProgressCallback)
