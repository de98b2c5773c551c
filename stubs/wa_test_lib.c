/*
 * Stand-in for the native library wa_test_lib (com.zenretia.walib.waTestLib), which can't be had:
 * a threshold hearing test worked out from its only caller, SoundTestActivity.
 *
 * Six frequencies (250 Hz to 8 kHz) are tested on the left ear, then the right, from 30 dB in
 * 10 dB steps between 0 and 70 dB. The key sent with each call answers the last tone: 1 heard
 * (the next tone is 10 dB lower), 0 missed (10 dB higher), 2 the start. A frequency's threshold
 * is the lowest level heard, settled when the tone 10 dB below a heard one is missed, when 0 dB
 * is heard, or when 70 dB is missed (threshold 70).
 *
 * A tone's code is (ear + 1) * 1000 + frequency index * 100 + level, ear 0 being the left; this
 * is the code wa_snd_lib reads, and 0 names no tone.
 */
#include <jni.h>
#include <string.h>

#define NUM_FREQ 6
#define NUM_BAND 5
#define START_LEVEL 30
#define MAX_LEVEL 70
#define STEP 10

enum { STATUS_CONTINUE = 1, STATUS_END = 3, STATUS_RIGHT = 4, STATUS_LEFT = 5 };

static jint status, code;
static jshort count, key;
static int ear, freq, level, lastHeard, complete;
static jshort thresholds[2 * NUM_FREQ];
static jshort bands[NUM_BAND];

static jshort initTest(void)
{
	ear = freq = complete = 0;
	level = START_LEVEL;
	lastHeard = -1;
	memset(thresholds, 0, sizeof(thresholds));
	return 0;
}

JNIEXPORT jshort JNICALL Java_com_zenretia_walib_waTestLib_waInit__SS(JNIEnv *env, jclass cls, jshort imode, jshort rltmode)
{
	return initTest();
}

JNIEXPORT jshort JNICALL Java_com_zenretia_walib_waTestLib_waInit__SSS(JNIEnv *env, jclass cls, jshort imode, jshort rltmode, jshort model)
{
	return initTest();
}

/* equalizer graph level on the 0-24 scale (12 flat) of threshold i */
static jshort graphLevel(int i)
{
	return (jshort) (12 + thresholds[i] * 12 / MAX_LEVEL);
}

static void settle(int threshold)
{
	thresholds[ear * NUM_FREQ + freq] = (jshort) threshold;
	level = START_LEVEL;
	lastHeard = -1;
	if (++freq == NUM_FREQ) {
		freq = 0;
		if (++ear == 2)
			complete = 1;
	}
}

JNIEXPORT jshort JNICALL Java_com_zenretia_walib_waTestLib_waProcessStereo(JNIEnv *env, jclass cls)
{
	if (status == STATUS_LEFT || status == STATUS_RIGHT) {
		int e = status == STATUS_LEFT ? 0 : 1;
		for (int i = 0; i < NUM_BAND; i++)
			bands[i] = (graphLevel(e * NUM_FREQ + i) + graphLevel(e * NUM_FREQ + i + 1)) / 2;
		return 0;
	}
	if (!complete && key == 1) {
		if (level == 0) {
			settle(0);
		} else {
			lastHeard = level;
			level -= STEP;
		}
	} else if (!complete && key == 0) {
		if (lastHeard == level + STEP)
			settle(lastHeard);
		else if (level == MAX_LEVEL)
			settle(MAX_LEVEL);
		else
			level += STEP;
	}
	if (complete) {
		status = STATUS_END;
		code = 0;
	} else {
		status = STATUS_CONTINUE;
		code = (ear + 1) * 1000 + freq * 100 + level;
		count++;
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_zenretia_walib_waTestLib_getCode(JNIEnv *env, jclass cls) { return code; }
JNIEXPORT void JNICALL Java_com_zenretia_walib_waTestLib_setCode(JNIEnv *env, jclass cls, jint c) { code = c; }
JNIEXPORT jshort JNICALL Java_com_zenretia_walib_waTestLib_getCount(JNIEnv *env, jclass cls) { return count; }
JNIEXPORT void JNICALL Java_com_zenretia_walib_waTestLib_setCount(JNIEnv *env, jclass cls, jshort c) { count = c; }
JNIEXPORT void JNICALL Java_com_zenretia_walib_waTestLib_setKey(JNIEnv *env, jclass cls, jshort k) { key = k; }
JNIEXPORT void JNICALL Java_com_zenretia_walib_waTestLib_setStatus(JNIEnv *env, jclass cls, jint s) { status = s; }
JNIEXPORT jint JNICALL Java_com_zenretia_walib_waTestLib_getStatus(JNIEnv *env, jclass cls) { return status; }

static jshortArray toArray(JNIEnv *env, const jshort *values, int n)
{
	jshortArray array = (*env)->NewShortArray(env, n);
	(*env)->SetShortArrayRegion(env, array, 0, n, values);
	return array;
}

JNIEXPORT jshortArray JNICALL Java_com_zenretia_walib_waTestLib_getData(JNIEnv *env, jclass cls)
{
	return toArray(env, bands, NUM_BAND);
}

/* 0 once the test is complete, 1 while it is not */
JNIEXPORT jshort JNICALL Java_com_zenretia_walib_waTestLib_waFinish(JNIEnv *env, jclass cls) { return complete ? 0 : 1; }
JNIEXPORT jshort JNICALL Java_com_zenretia_walib_waTestLib_WAAudiogram(JNIEnv *env, jclass cls) { return complete ? 0 : 1; }
JNIEXPORT jshort JNICALL Java_com_zenretia_walib_waTestLib_WAEQGraphDB(JNIEnv *env, jclass cls) { return complete ? 0 : 1; }

JNIEXPORT jshortArray JNICALL Java_com_zenretia_walib_waTestLib_WAGetAudiogram(JNIEnv *env, jclass cls)
{
	return toArray(env, thresholds, 2 * NUM_FREQ);
}

JNIEXPORT jshortArray JNICALL Java_com_zenretia_walib_waTestLib_WAGetEQGraphDB(JNIEnv *env, jclass cls)
{
	jshort graph[2 * NUM_FREQ];
	for (int i = 0; i < 2 * NUM_FREQ; i++)
		graph[i] = graphLevel(i);
	return toArray(env, graph, 2 * NUM_FREQ);
}
