/*
 * Stand-in for the native engine libralvetro_jni, which is not part of this project.
 * It implements only the native methods of com.ralvetro.RalveTroActivity:
 * - values asked for with RalveTroGetInt/RalveTroGetString (and the advertising calls, module
 *   "advertising") are read as "module.KEY=value" lines from ralvetro.cfg in the data path that
 *   RalveTroInit receives; an absent key is 0 or "";
 * - every call it receives is appended as one line to ralvetro.log in that same data path;
 * - RalveTroUpdate returns false (the game never asks to quit); RalveTroGetENV returns what
 *   RalveTroSetENV set.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <pthread.h>

static char dataPath[4096] = "";
static jlong env_value = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void logLine(const char *fmt, ...)
{
	char path[4200];
	FILE *f;
	va_list ap;
	pthread_mutex_lock(&lock);
	snprintf(path, sizeof(path), "%sralvetro.log", dataPath);
	f = fopen(path, "a");
	if (f) {
		va_start(ap, fmt);
		vfprintf(f, fmt, ap);
		va_end(ap);
		fputc('\n', f);
		fclose(f);
	}
	pthread_mutex_unlock(&lock);
}

/* Looks up "module.key=" in ralvetro.cfg; copies the value into out and returns 1 when found. */
static int readConfig(const char *module, const char *key, char *out, size_t size)
{
	char path[4200], line[4096], prefix[1024];
	FILE *f;
	int found = 0;
	snprintf(path, sizeof(path), "%sralvetro.cfg", dataPath);
	snprintf(prefix, sizeof(prefix), "%s.%s=", module, key);
	f = fopen(path, "r");
	if (!f)
		return 0;
	while (!found && fgets(line, sizeof(line), f)) {
		if (strncmp(line, prefix, strlen(prefix)) == 0) {
			char *v = line + strlen(prefix);
			v[strcspn(v, "\r\n")] = 0;
			snprintf(out, size, "%s", v);
			found = 1;
		}
	}
	fclose(f);
	return found;
}

static const char *chars(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "";
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

static jint getInt(JNIEnv *env, const char *module, jstring key)
{
	char value[4096];
	const char *k = chars(env, key);
	jint r = readConfig(module, k, value, sizeof(value)) ? atoi(value) : 0;
	release(env, key, k);
	return r;
}

static jstring getString(JNIEnv *env, const char *module, jstring key)
{
	char value[4096] = "";
	const char *k = chars(env, key);
	readConfig(module, k, value, sizeof(value));
	release(env, key, k);
	return (*env)->NewStringUTF(env, value);
}

#define FN(name) Java_com_ralvetro_RalveTroActivity_##name

JNIEXPORT jboolean JNICALL FN(RalveTroInit)(JNIEnv *env, jobject obj, jstring apk, jstring data, jstring expansion,
		jint width, jint height, jint debugMode, jint extractPak)
{
	const char *a = chars(env, apk), *d = chars(env, data), *e = chars(env, expansion);
	pthread_mutex_lock(&lock);
	snprintf(dataPath, sizeof(dataPath), "%s", d);
	pthread_mutex_unlock(&lock);
	logLine("init %s %s %s %d %d %d %d", a, d, e, width, height, debugMode, extractPak);
	release(env, apk, a);
	release(env, data, d);
	release(env, expansion, e);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(RalveTroDraw)(JNIEnv *env, jobject obj) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(RalveTroUpdate)(JNIEnv *env, jobject obj) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL FN(RalveTroMove)(JNIEnv *env, jobject obj) { return JNI_TRUE; }

JNIEXPORT void JNICALL FN(RalveTroSetResolution)(JNIEnv *env, jobject obj, jint width, jint height)
{
	logLine("resolution %d %d", width, height);
}

JNIEXPORT jint JNICALL FN(RalveTroGetInt)(JNIEnv *env, jobject obj, jstring module, jstring key)
{
	const char *m = chars(env, module);
	jint r = getInt(env, m, key);
	release(env, module, m);
	return r;
}

JNIEXPORT jstring JNICALL FN(RalveTroGetString)(JNIEnv *env, jobject obj, jstring module, jstring key)
{
	const char *m = chars(env, module);
	jstring r = getString(env, m, key);
	release(env, module, m);
	return r;
}

JNIEXPORT jint JNICALL FN(RalveTroAdvertisingGetInt)(JNIEnv *env, jobject obj, jlong adver, jstring key)
{
	return getInt(env, "advertising", key);
}

JNIEXPORT jstring JNICALL FN(RalveTroAdvertisingGetString)(JNIEnv *env, jobject obj, jlong adver, jstring key)
{
	return getString(env, "advertising", key);
}

JNIEXPORT void JNICALL FN(RalveTroExit)(JNIEnv *env, jobject obj)
{
	logLine("exit");
}

JNIEXPORT jint JNICALL FN(RalveTroDoEvent)(JNIEnv *env, jobject obj, jstring module, jstring action, jstring params, jlong handle)
{
	const char *m = chars(env, module), *a = chars(env, action), *p = chars(env, params);
	logLine("event %s %s %s %lld", m, a, p, (long long) handle);
	release(env, module, m);
	release(env, action, a);
	release(env, params, p);
	return 0;
}

JNIEXPORT jint JNICALL FN(RalveTroDoAction)(JNIEnv *env, jobject obj, jstring action)
{
	const char *a = chars(env, action);
	logLine("action %s", a);
	release(env, action, a);
	return 0;
}

JNIEXPORT void JNICALL FN(RalveTroInputAccelerometer)(JNIEnv *env, jobject obj, jfloat x, jfloat y, jfloat z)
{
	logLine("accelerometer %.3f %.3f %.3f", x, y, z);
}

JNIEXPORT void JNICALL FN(RalveTroInputTouchEvent)(JNIEnv *env, jobject obj, jint action, jint x, jint y, jlong time, jint id)
{
	logLine("touch %d %d %d %lld %d", action, x, y, (long long) time, id);
}

JNIEXPORT void JNICALL FN(RalveTroSetENV)(JNIEnv *env, jobject obj, jlong value)
{
	env_value = value;
}

JNIEXPORT jlong JNICALL FN(RalveTroGetENV)(JNIEnv *env, jobject obj)
{
	return env_value;
}
