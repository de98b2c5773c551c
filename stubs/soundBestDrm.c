/*
 * Stand-in for the DRM agent library soundBestDrm (DaldaVo.SKT.DRM.DRMInterface), which can't be
 * had. The rights check stays in force: this device is never registered, so every call that
 * would reach protected content answers ERROR_DEVICE_NOT_REGISTERED and nothing is opened.
 */
#include <jni.h>

#define ERROR_DEVICE_NOT_REGISTERED (-100)

JNIEXPORT jshort JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMInit(JNIEnv *env, jobject obj) { return 0; }
JNIEXPORT void JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMDestroy(JNIEnv *env, jobject obj) { }

JNIEXPORT jlong JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMSetClientID(JNIEnv *env, jobject obj, jstring id)
{
	return ERROR_DEVICE_NOT_REGISTERED;
}

JNIEXPORT jshort JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMOpen(JNIEnv *env, jobject obj, jbyteArray path, jint perm)
{
	return ERROR_DEVICE_NOT_REGISTERED;
}

JNIEXPORT jshort JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMClose(JNIEnv *env, jobject obj, jshort fd) { return 0; }

JNIEXPORT jlong JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMRead(JNIEnv *env, jobject obj, jshort fd, jobject buf, jlong len)
{
	return ERROR_DEVICE_NOT_REGISTERED;
}

JNIEXPORT jlong JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMSeek(JNIEnv *env, jobject obj, jshort fd, jlong offset, jint whence)
{
	return ERROR_DEVICE_NOT_REGISTERED;
}

JNIEXPORT jlong JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMGetFileSize(JNIEnv *env, jobject obj, jshort fd)
{
	return ERROR_DEVICE_NOT_REGISTERED;
}

JNIEXPORT jlong JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMGetOriginalFileSize(JNIEnv *env, jobject obj, jshort fd)
{
	return ERROR_DEVICE_NOT_REGISTERED;
}

JNIEXPORT jlong JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMGetErrorCode(JNIEnv *env, jobject obj, jshort fd)
{
	return ERROR_DEVICE_NOT_REGISTERED;
}

JNIEXPORT jbyteArray JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMGetUnsupportedValue(JNIEnv *env, jobject obj, jshort fd, jstring key)
{
	return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jstring JNICALL Java_DaldaVo_SKT_DRM_DRMInterface_DRMCheckDCF(JNIEnv *env, jobject obj, jbyteArray path)
{
	return NULL;
}
