/*
 * Stand-in for the native library wa_snd_lib (com.zenretia.walib.waSndLib), which can't be had:
 * it builds the hearing-test tone that a wa_test_lib code names, as SoundTestActivity asks for.
 *
 * A code is (ear + 1) * 1000 + frequency index * 100 + level (ear 0 left, index 0-5 for 250 Hz
 * to 8 kHz, level 0-70 dB). The tone is one second of 44.1 kHz 16-bit stereo WAV, a sine in its
 * ear's channel only, of amplitude 32767 * 10^((level - 70) / 20). This stand-in has no MP3
 * encoder, so MEDIA_MP3 gets WAV bytes as MEDIA_WAV does.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <string.h>

#define RATE 44100
#define CHANNELS 2
#define HEADER 44
#define PCM_LEN (RATE * CHANNELS * 2)
#define MEDIA_MP3 0
#define MEDIA_WAV 1

static const int freqs[] = { 250, 500, 1000, 2000, 4000, 8000 };
static unsigned char wav[HEADER + PCM_LEN];
static int wavLen;

static void put16(unsigned char *p, int v) { p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; }
static void put32(unsigned char *p, uint32_t v) { put16(p, v & 0xffff); put16(p + 2, v >> 16); }

JNIEXPORT jint JNICALL Java_com_zenretia_walib_waSndLib_waGetData(JNIEnv *env, jclass cls, jshort kind, jint code)
{
	int ear = code / 1000 - 1, index = code % 1000 / 100, level = code % 100;
	if ((kind != MEDIA_MP3 && kind != MEDIA_WAV) || ear < 0 || ear > 1 || index > 5 || level > 70)
		return 0;

	memcpy(wav, "RIFF", 4);
	put32(wav + 4, HEADER - 8 + PCM_LEN);
	memcpy(wav + 8, "WAVEfmt ", 8);
	put32(wav + 16, 16);
	put16(wav + 20, 1);
	put16(wav + 22, CHANNELS);
	put32(wav + 24, RATE);
	put32(wav + 28, RATE * CHANNELS * 2);
	put16(wav + 32, CHANNELS * 2);
	put16(wav + 34, 16);
	memcpy(wav + 36, "data", 4);
	put32(wav + 40, PCM_LEN);

	double amplitude = 32767.0 * pow(10.0, (level - 70) / 20.0);
	unsigned char *pcm = wav + HEADER;
	for (int i = 0; i < RATE; i++) {
		int sample = (int) lround(amplitude * sin(2.0 * M_PI * freqs[index] * i / RATE));
		put16(pcm + i * 4 + ear * 2, sample);
		put16(pcm + i * 4 + (1 - ear) * 2, 0);
	}
	wavLen = HEADER + PCM_LEN;
	return 1;
}

JNIEXPORT jint JNICALL Java_com_zenretia_walib_waSndLib_getDataLen(JNIEnv *env, jclass cls)
{
	return wavLen;
}

JNIEXPORT jbyteArray JNICALL Java_com_zenretia_walib_waSndLib_getData(JNIEnv *env, jclass cls)
{
	jbyteArray array = (*env)->NewByteArray(env, wavLen);
	(*env)->SetByteArrayRegion(env, array, 0, wavLen, (const jbyte *) wav);
	return array;
}
