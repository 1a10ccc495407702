/*
 * Stand-in for the maker's native diagnostic library (libadsdtc), which drives a vehicle
 * connector and cannot be had here. It does not diagnose anything. It keeps the screen to call
 * back and the connector info; checkRegister always refuses, since registration is a licence
 * check; runDll("DTCQUERY", ...) is a plain query loop that lists each typed code, with no
 * descriptions. The key constants mirror WorkingActivity's.
 */
#include <jni.h>
#include <string.h>
#include <stdio.h>

#define KEY_BACK (-1)
#define KEY_OK (-2)
#define KEY_CANCEL (-3)
#define VIEW_DTC 1
#define CODE_SIZE 64

static jobject g_callback;
static int g_connector_type;
static int g_connector_index = -1;

JNIEXPORT void JNICALL Java_com_ads_adsdtc_app_BaseActivity_nativeInit(JNIEnv *env, jobject self,
		jobject callback)
{
	if (g_callback)
		(*env)->DeleteGlobalRef(env, g_callback);
	g_callback = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
}

JNIEXPORT void JNICALL Java_com_ads_adsdtc_app_BaseActivity_setConnectorInfo(JNIEnv *env,
		jobject self, jint connectorType, jint connectorIndex)
{
	g_connector_type = connectorType;
	g_connector_index = connectorIndex;
}

/* 1 would mean verified: the stand-in never verifies. */
JNIEXPORT jint JNICALL Java_com_ads_adsdtc_app_BaseActivity_checkRegister(JNIEnv *env,
		jobject self, jstring randomCode, jstring password, jstring boxId)
{
	return 0;
}

static void call_void(JNIEnv *env, const char *name, const char *sig, jobject arg)
{
	jclass cls = (*env)->GetObjectClass(env, g_callback);
	jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
	(*env)->CallVoidMethod(env, g_callback, m, arg);
	(*env)->DeleteLocalRef(env, cls);
}

/* Asks for a code, waits for a key; on OK adds a row for the code; Back or Cancel ends with 0. */
static jint dtc_query(JNIEnv *env)
{
	jclass cls = (*env)->GetObjectClass(env, g_callback);
	jmethodID showInput = (*env)->GetMethodID(env, cls, "showInputDialog",
			"(Ljava/lang/String;[B)V");
	jmethodID waitKey = (*env)->GetMethodID(env, cls, "getUserSelectionTimed", "(I)I");
	jmethodID switchView = (*env)->GetMethodID(env, cls, "switchWindowView", "(I)V");
	jstring prompt = (*env)->NewStringUTF(env, "Trouble code (e.g. P0100):");
	jbyteArray buf = (*env)->NewByteArray(env, CODE_SIZE);
	char code[CODE_SIZE];
	char row[CODE_SIZE + 64];

	for (;;) {
		memset(code, 0, sizeof code);
		(*env)->SetByteArrayRegion(env, buf, 0, CODE_SIZE, (jbyte *) code);
		(*env)->CallVoidMethod(env, g_callback, showInput, prompt, buf);
		jint key;
		do {
			key = (*env)->CallIntMethod(env, g_callback, waitKey, 500);
		} while (key != KEY_OK && key != KEY_BACK && key != KEY_CANCEL
				&& !(*env)->ExceptionCheck(env));
		if (key != KEY_OK)
			break;
		(*env)->GetByteArrayRegion(env, buf, 0, CODE_SIZE, (jbyte *) code);
		code[CODE_SIZE - 1] = 0;
		snprintf(row, sizeof row, "%s  (the stand-in library has no descriptions)", code);
		jbyteArray item = (*env)->NewByteArray(env, strlen(row));
		(*env)->SetByteArrayRegion(env, item, 0, strlen(row), (jbyte *) row);
		call_void(env, "addDtcItem", "([B)V", item);
		(*env)->DeleteLocalRef(env, item);
		(*env)->CallVoidMethod(env, g_callback, switchView, VIEW_DTC);
	}
	call_void(env, "dismissDialog", "()V", NULL);
	return 0;
}

/* Runs the function named by link; a missing or unknown link ends at once with -1. */
JNIEXPORT jint JNICALL Java_com_ads_adsdtc_app_BaseActivity_runDll(JNIEnv *env, jobject self,
		jstring link, jstring param)
{
	if (!link || !g_callback)
		return -1;
	const char *name = (*env)->GetStringUTFChars(env, link, NULL);
	int known = strcmp(name, "DTCQUERY") == 0;
	(*env)->ReleaseStringUTFChars(env, link, name);
	return known ? dtc_query(env) : -1;
}
