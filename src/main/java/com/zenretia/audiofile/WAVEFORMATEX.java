/*
 * Plain audio format fields; oggFile sets tag, rate, channels and bits per sample.
 */
package com.zenretia.audiofile;

public class WAVEFORMATEX {
	public int wFormatTag;
	public int nChannels;
	public int nSamplesPerSec;
	public int nAvgBytesPerSec;
	public int nBlockAlign;
	public int wBitsPerSample;
	public int cbSize;
}
