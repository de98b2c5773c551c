/*
 * Stand-in for the native library wa_play_lib (com.zenretia.walib.waEQLib), which can't be had:
 * an equalizer for 16-bit PCM. setParameter takes band levels on the app's 0-24 scale (12 is
 * 0 dB, one step 1 dB) for the bands that its flags switch on; each is a peaking filter at 60,
 * 230, 910, 3600 or 14000 Hz, and process filters the samples in place.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define NUM_BAND 5
#define MAX_CHANNELS 8
#define Q 1.0

static const double centres[NUM_BAND] = { 60, 230, 910, 3600, 14000 };

typedef struct {
	double b0, b1, b2, a1, a2;
	double x1[MAX_CHANNELS], x2[MAX_CHANNELS], y1[MAX_CHANNELS], y2[MAX_CHANNELS];
	int on;
} Band;

static int bits, rate, channels;
static Band bands[NUM_BAND];

JNIEXPORT void JNICALL Java_com_zenretia_walib_waEQLib_open(JNIEnv *env, jclass cls, jint nBits, jint nRate, jint nChannels)
{
	memset(bands, 0, sizeof(bands));
	bits = nBits;
	rate = nRate;
	channels = nChannels;
}

JNIEXPORT void JNICALL Java_com_zenretia_walib_waEQLib_close(JNIEnv *env, jclass cls)
{
	memset(bands, 0, sizeof(bands));
	bits = rate = channels = 0;
}

/* peaking filter coefficients after the audio EQ cookbook, normalised by a0 */
static void setBand(Band *band, double freq, double gainDb)
{
	double a = pow(10.0, gainDb / 40.0), w0 = 2.0 * M_PI * freq / rate;
	double alpha = sin(w0) / (2.0 * Q), a0 = 1.0 + alpha / a;
	band->b0 = (1.0 + alpha * a) / a0;
	band->b1 = -2.0 * cos(w0) / a0;
	band->b2 = (1.0 - alpha * a) / a0;
	band->a1 = band->b1;
	band->a2 = (1.0 - alpha / a) / a0;
	band->on = 1;
}

JNIEXPORT void JNICALL Java_com_zenretia_walib_waEQLib_setParameter(JNIEnv *env, jclass cls, jboolean flag,
		jbooleanArray fdata, jintArray data, jboolean onchange)
{
	jsize nf = (*env)->GetArrayLength(env, fdata), nd = (*env)->GetArrayLength(env, data);
	jboolean on[NUM_BAND] = { 0 };
	jint level[NUM_BAND] = { 0 };
	(*env)->GetBooleanArrayRegion(env, fdata, 0, nf < NUM_BAND ? nf : NUM_BAND, on);
	(*env)->GetIntArrayRegion(env, data, 0, nd < NUM_BAND ? nd : NUM_BAND, level);
	memset(bands, 0, sizeof(bands));
	for (int i = 0; i < NUM_BAND && i < nf && i < nd; i++) {
		/* a flat band, or one at or above the Nyquist frequency, is left out */
		if (on[i] && level[i] != 12 && rate > 0 && centres[i] < rate / 2.0)
			setBand(&bands[i], centres[i], level[i] - 12);
	}
}

JNIEXPORT void JNICALL Java_com_zenretia_walib_waEQLib_process(JNIEnv *env, jclass cls, jbyteArray pData, jlong size)
{
	if (bits != 16 || channels < 1 || channels > MAX_CHANNELS)
		return;
	jsize len = (*env)->GetArrayLength(env, pData);
	if (size > len)
		size = len;
	jbyte *buf = (*env)->GetByteArrayElements(env, pData, NULL);
	unsigned char *p = (unsigned char *) buf;
	long frames = size / 2 / channels;
	for (long f = 0; f < frames; f++) {
		for (int c = 0; c < channels; c++) {
			unsigned char *s = p + (f * channels + c) * 2;
			double x = (short) (s[0] | (s[1] << 8));
			for (int b = 0; b < NUM_BAND; b++) {
				Band *band = &bands[b];
				if (!band->on)
					continue;
				double y = band->b0 * x + band->b1 * band->x1[c] + band->b2 * band->x2[c]
						- band->a1 * band->y1[c] - band->a2 * band->y2[c];
				band->x2[c] = band->x1[c];
				band->x1[c] = x;
				band->y2[c] = band->y1[c];
				band->y1[c] = y;
				x = y;
			}
			long v = lround(x);
			v = v > 32767 ? 32767 : v < -32768 ? -32768 : v;
			s[0] = v & 0xff;
			s[1] = (v >> 8) & 0xff;
		}
	}
	(*env)->ReleaseByteArrayElements(env, pData, buf, 0);
}
