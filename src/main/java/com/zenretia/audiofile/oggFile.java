/*
 * Adapts a native Ogg decoder to audioFile through static native functions, so instances hold no
 * native handle of their own. openFile must succeed before the other calls. It copies seven ints
 * from oggGetInfo into m_Info and describes the output as 16-bit PCM. Times cross the native
 * boundary scaled by 1000: seeking multiplies, and duration and position divide.
 */
package com.zenretia.audiofile;

public class oggFile implements audioFile{
	private MPEG_AUDIO_INFO m_Info = new MPEG_AUDIO_INFO();
	private WAVEFORMATEX wavFormat = new WAVEFORMATEX();
	
	public oggFile(){
	} 
	
	private static native boolean oggFileOpen( String filePath );
	private static native boolean oggFileSeek( int seekTime );
	private static native int     oggFileRead( byte[] pbuffer, int dwBuffSize );
	private static native boolean oggIsFileEnd( );
	private static native long oggGetDuration( );
	private static native long oggGetCurrent( );
	private static native void oggFileClose();
	private static native int[] oggGetInfo();
	
	static { System.loadLibrary( "ogg" ); }
	
	public boolean openFile(String filePath) {
			if ( oggFileOpen(filePath) ) {
			// Element order is version, layer, channels, sampling rate, bitrate, frame size,
			// samples per frame.
			int[] element = oggGetInfo();
			
			m_Info.nVersion = element[0];
		    m_Info.nLayer   = element[1];
			m_Info.nChannels = element[2];
			m_Info.nSamplingRate = element[3];
			m_Info.nBitRate = element[4];
		    m_Info.nFrameSize = element[5];
			m_Info.nSamplesPerFrame = element[6];
			
		// Tag 1 with 16 bits per sample; the other format fields stay 0.
		wavFormat.wFormatTag = 1;
		wavFormat.nSamplesPerSec = m_Info.nSamplingRate;
		wavFormat.nChannels = m_Info.nChannels;
		wavFormat.wBitsPerSample = 0x10;
		return true;
			}
		return false;
	}
	
	/**
	 * Opening from memory is not supported, so this always returns false.
	 */
	public boolean openFile(byte[] data) {
		return false;
	}
	

	public boolean isEnd() {
		return oggIsFileEnd();
	}

	public boolean seekFileTo(int dwTime) {
		return oggFileSeek(dwTime*1000);
	}
	
	public int  readFile(byte[] pbBuff) {
		return oggFileRead(pbBuff,pbBuff.length);
	}
	
	public void closeFile() {
		oggFileClose();
	}

	public int getDuration() {
		// Integer division truncates, so 215999 becomes 215.
		return (int) (oggGetDuration()/1000);
	}

	public int getPos() {
		return (int) (oggGetCurrent()/1000);
	}
	
	public int getBufferSize() {
	// One second of 16-bit audio: 44100 * 2 channels * 2 gives 176400 bytes.
	return m_Info.nSamplingRate*m_Info.nChannels*0x02;
	}

	public int getBufferPeriod() {
	// The sampling rate, which is the number of sample frames in one getBufferSize buffer.
	return m_Info.nSamplingRate;
	}

	public WAVEFORMATEX getFileFormat() {
		return wavFormat;
	}
}
