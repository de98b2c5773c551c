/*
 * Stand-in for the native library ogg (com.zenretia.audiofile.oggFile), which can't be had: it
 * hands the decoding of Ogg Vorbis to Debian's libvorbisfile. One stream at a time, as oggFile's
 * static natives expect; times are in milliseconds and PCM is 16-bit little-endian.
 */
#include <jni.h>
#include <vorbis/vorbisfile.h>

static OggVorbis_File vf;
static int isOpen, isEnd;

JNIEXPORT void JNICALL Java_com_zenretia_audiofile_oggFile_oggFileClose(JNIEnv *env, jclass cls)
{
	if (isOpen)
		ov_clear(&vf);
	isOpen = isEnd = 0;
}

JNIEXPORT jboolean JNICALL Java_com_zenretia_audiofile_oggFile_oggFileOpen(JNIEnv *env, jclass cls, jstring filePath)
{
	Java_com_zenretia_audiofile_oggFile_oggFileClose(env, cls);
	const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
	isOpen = ov_fopen(path, &vf) == 0;
	(*env)->ReleaseStringUTFChars(env, filePath, path);
	return isOpen ? JNI_TRUE : JNI_FALSE;
}

/* {version, layer, channels, sampling rate, bit rate in kbps, frame size, samples per frame} */
JNIEXPORT jintArray JNICALL Java_com_zenretia_audiofile_oggFile_oggGetInfo(JNIEnv *env, jclass cls)
{
	jint info[7] = { 0 };
	vorbis_info *vi = isOpen ? ov_info(&vf, -1) : NULL;
	if (vi) {
		info[0] = vi->version;
		info[2] = vi->channels;
		info[3] = vi->rate;
		info[4] = vi->bitrate_nominal / 1000;
	}
	jintArray array = (*env)->NewIntArray(env, 7);
	(*env)->SetIntArrayRegion(env, array, 0, 7, info);
	return array;
}

JNIEXPORT jint JNICALL Java_com_zenretia_audiofile_oggFile_oggFileRead(JNIEnv *env, jclass cls, jbyteArray pbuffer, jint size)
{
	if (!isOpen)
		return -1;
	jsize len = (*env)->GetArrayLength(env, pbuffer);
	if (size > len)
		size = len;
	jbyte *buf = (*env)->GetByteArrayElements(env, pbuffer, NULL);
	int total = 0, section;
	while (total < size) {
		long n = ov_read(&vf, (char *) buf + total, size - total, 0, 2, 1, &section);
		if (n == 0) {
			isEnd = 1;
			break;
		}
		if (n == OV_HOLE)
			continue;
		if (n < 0)
			break;
		total += n;
	}
	(*env)->ReleaseByteArrayElements(env, pbuffer, buf, 0);
	return total;
}

JNIEXPORT jboolean JNICALL Java_com_zenretia_audiofile_oggFile_oggIsFileEnd(JNIEnv *env, jclass cls)
{
	return isEnd ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_zenretia_audiofile_oggFile_oggFileSeek(JNIEnv *env, jclass cls, jint seekTime)
{
	if (!isOpen || ov_time_seek(&vf, seekTime / 1000.0) != 0)
		return JNI_FALSE;
	isEnd = 0;
	return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_zenretia_audiofile_oggFile_oggGetDuration(JNIEnv *env, jclass cls)
{
	return isOpen ? (jlong) (ov_time_total(&vf, -1) * 1000) : 0;
}

JNIEXPORT jlong JNICALL Java_com_zenretia_audiofile_oggFile_oggGetCurrent(JNIEnv *env, jclass cls)
{
	return isOpen ? (jlong) (ov_time_tell(&vf) * 1000) : 0;
}
