/* Stand-in for the game engine behind SDLActivity's native methods, which is not part of this
   project: each native method only reports its call and its arguments through android.util.Log
   under the tag "SDL engine". */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID v = (*env)->GetStaticMethodID(env, log, "v", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, v, (*env)->NewStringUTF(env, "SDL engine"), (*env)->NewStringUTF(env, line));
}

#define NATIVE(name, ...) JNIEXPORT void JNICALL Java_com_selrorio_engine_SDLActivity_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

NATIVE(nativeInit)
{
	report(env, "nativeInit()");
}

NATIVE(nativePause)
{
	report(env, "nativePause()");
}

NATIVE(onNativeResize, jint width, jint height, jint format)
{
	char line[96];
	snprintf(line, sizeof line, "onNativeResize(%d, %d, %d)", width, height, format);
	report(env, line);
}

NATIVE(onNativeKeyDown, jint keycode)
{
	char line[64];
	snprintf(line, sizeof line, "onNativeKeyDown(%d)", keycode);
	report(env, line);
}

NATIVE(onNativeKeyUp, jint keycode)
{
	char line[64];
	snprintf(line, sizeof line, "onNativeKeyUp(%d)", keycode);
	report(env, line);
}

NATIVE(nativeBackKey)
{
	report(env, "nativeBackKey()");
}

NATIVE(onNativeTouch, jint touchDevId, jint pointerFingerId, jint action, jfloat x, jfloat y, jfloat p)
{
	char line[160];
	snprintf(line, sizeof line, "onNativeTouch(%d, %d, %d, %g, %g, %g)", touchDevId, pointerFingerId, action, x, y, p);
	report(env, line);
}

NATIVE(onNativeAccelOur, jfloat x, jfloat y, jfloat z)
{
	char line[128];
	snprintf(line, sizeof line, "onNativeAccelOur(%g, %g, %g)", x, y, z);
	report(env, line);
}
