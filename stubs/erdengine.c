/* Stand-in for the native "erdengine" library: keeps the engine's state and reports status to ERDEngine, but plays no sound. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Status ids sent to ERDEngine's onConnectionStatusChanged_* callbacks */
#define ERD_STATUS_CONNECTING 1 /* start: the URL */
#define ERD_STATUS_REALLOC 2    /* realloc: old and new channel count */
#define ERD_STATUS_STOPPED 3    /* stop: the channel count */

#define ERD_FRAMES 4096
#define SAY(...) (printf("erdengine: " __VA_ARGS__), fflush(stdout))
#define ENGINE(name) JNICALL Java_com_calrovio_ERDEngine_##name(JNIEnv *env, jobject engine

static short *buffer;
static int channels, paused;
static char *url;
static float boost;

static void status(JNIEnv *env, jobject engine, const char *name, const char *signature, int id, jint a, jint b, jstring s) {
	jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, engine), name, signature);
	if (s) (*env)->CallVoidMethod(env, engine, method, id, s);
	else (*env)->CallVoidMethod(env, engine, method, id, a, b);
}

/* Sizes the stream buffer for count channels; false when none can be set up. */
static jboolean setup(int count) {
	short *grown = count < 1 ? NULL : realloc(buffer, (size_t) count * ERD_FRAMES * sizeof(short));
	if (!grown) return JNI_FALSE;
	buffer = grown;
	channels = count;
	return JNI_TRUE;
}

JNIEXPORT void ENGINE(ERDAppPaused), jboolean appPaused) {
	paused = appPaused;
	SAY("app %s\n", paused ? "paused" : "resumed");
}

JNIEXPORT jboolean ENGINE(ERDInit), jint channel) {
	jboolean ok = setup(channel);
	SAY("init %d channels: %s\n", channel, ok ? "ok" : "failed");
	return ok;
}

JNIEXPORT jboolean ENGINE(ERDRealloc), jint channel) {
	int old = channels;
	jboolean ok = setup(channel);
	SAY("realloc %d to %d channels: %s\n", old, channel, ok ? "ok" : "failed");
	if (ok) status(env, engine, "onConnectionStatusChanged_int_int", "(III)V", ERD_STATUS_REALLOC, old, channel, NULL);
	return ok;
}

JNIEXPORT void ENGINE(ERDStart), jstring stream, jint channel) {
	const char *chars = (*env)->GetStringUTFChars(env, stream, NULL);
	free(url);
	url = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, stream, chars);
	SAY("start %s on %d channels\n", url, channel);
	status(env, engine, "onConnectionStatusChanged_String", "(ILjava/lang/String;)V", ERD_STATUS_CONNECTING, 0, 0, stream);
}

JNIEXPORT void ENGINE(ERDStop)) {
	SAY("stop %s\n", url ? url : "nothing");
	status(env, engine, "onConnectionStatusChanged_int", "(II)V", ERD_STATUS_STOPPED, channels, 0, NULL);
}

JNIEXPORT void ENGINE(ERDVolumeBoost), jfloat decibel) {
	boost = decibel;
	SAY("volume boost %.1f dB\n", boost);
}

JNIEXPORT void ENGINE(ERDFree)) {
	free(buffer);
	free(url);
	buffer = NULL;
	url = NULL;
	channels = 0;
	SAY("freed\n");
}
