/*
 * Contract for audio sources that open, decode into caller buffers, seek by time, and report
 * position and duration.
 */
package com.zenretia.audiofile;

public interface audioFile {
	WAVEFORMATEX getFileFormat();
	boolean openFile(String filePath);
	boolean openFile(byte[] data);
	boolean seekFileTo( int dwTime );
	int 	readFile( byte[] pbBuff );
	void closeFile();
	boolean isEnd();
	int getDuration();
	int getPos();
	int getBufferSize();
	int getBufferPeriod();
}
