/*
 * Plain holder for one parsed MPEG frame header. Every field starts at zero, and a zero nVersion
 * marks an unfilled record.
 */
package com.zenretia.audiofile;

public class MPEG_AUDIO_INFO
{
	public int		nVersion;
	public int		nLayer;
	public int		nChannels;
	public int	nSamplesPerFrame;
	public int	nSamplingRate;
	public int	nBitRate;
	public int	nFrameSize;
	
	public MPEG_AUDIO_INFO(){
		nVersion = 0;
		nLayer   = 0;
		nChannels = 0;
		nSamplesPerFrame = 0;
		nSamplingRate = 0;
		nBitRate = 0;
		nFrameSize = 0;
	}
}
