/*
 * Parses 32-bit MPEG audio frame headers and checks whether a file looks like MPEG audio. MAKEWORD
 * and MAKELONG build the header big-endian from four bytes. CheckAudioHeader rejects impossible
 * bit patterns, and ParseHeader looks up version, layer, bitrate and sampling rate in the tables
 * and derives the frame size. IsValidFile reads the first 4096 bytes. It accepts known container
 * signatures, or else two frames found where the first one's size says the next should begin.
 */
package com.zenretia.audiofile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioFileBase {
	
	// 1, 2, 2.5			Sampling Rate
	public static final int tabsamplingrate[][] = {
	{ 44100, 48000, 32000, 0}, // 1
	{ 22050, 24000, 16000, 0}, // 2
	{ 11025, 12000, 8000, 0}	// 2.5
	};

	// MPEG Version	Layer
	// 1, 2, 2.5    1, 2, 3        Bitrate
	// 1 kbps = 1000bits/sec
	public static final int tabbitrate[][][] = {
	{
	{ 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 }, /// MPEG 1, Layer 1
	{ 0, 32, 48, 56,  64,  80,  96, 112, 128, 160, 192, 224, 256, 320, 384 }, /// MPEG 1, Layer 2
	{ 0, 32, 40, 48,  56,  64,  80,  96, 112, 128, 160, 192, 224, 256, 320 }  /// MPEG 1, Layer 3
	},
	{
	{ 0, 32, 48, 56, 64, 80,  96, 112, 128, 144, 160, 176, 192, 224, 256 },/// MPEG 2, LSF, Layer 1
	{ 0, 8, 16, 24,  32,  40, 48,  56,  64,  80,  96, 112, 128, 144, 160 },/// MPEG 2, LSF, Layer 2
	{ 0, 8, 16, 24,  32,  40, 48,  56,  64,  80,  96, 112, 128, 144, 160 } /// MPEG 2, LSF, Layer 3
	},
	{
	{ 0, 32, 48, 56, 64, 80,  96, 112, 128, 144, 160, 176, 192, 224, 256 },  /// MPEG 2.5, Layer 1
	{ 0, 8, 16, 24,  32,  40, 48,  56,  64,  80,  96, 112, 128, 144, 160 },  /// MPEG 2.5, Layer 2
	{ 0, 8, 16, 24,  32,  40, 48,  56,  64,  80,  96, 112, 128, 144, 160 }   /// MPEG 2.5, Layer 3
	}
	};

	/**
	 * a becomes the low byte and b the high byte, so MAKEWORD(0x34, 0x12) gives 0x1234. The char
	 * cast truncates any sign extension of b.
	 */
	public static char MAKEWORD( byte a, byte b ){
        return (char) ( ((char)b)<<8 | (a & 0xFF) );
    }

    /**
     * b fills bits 16 to 31 and a bits 0 to 15. Both are unsigned chars, so the result is a
     * non-negative long below 2^32.
     */
    public static long MAKELONG( char a, char b ){
        return (long) ( ((long)b ) << 16 | a );
    }

	/**
	 * Works on the bytes at idx to idx + 2, which must be in range. It checks the 11-bit sync, a
	 * non-reserved layer, a bitrate index that is neither 0 nor 15, and a sampling index other
	 * than 3, the same tests as the long overload.
	 */
	public static boolean CheckAudioHeader( byte[] pbBuff, int idx){
        return ((pbBuff[idx + 0]&0xFF) == 0xFF && 
		(pbBuff[idx + 1]&0xE0) == 0xE0 &&
		(pbBuff[idx + 1]&0x06) != 0x00 &&
		(pbBuff[idx + 2]&0xf0) != 0xf0 && 
		(pbBuff[idx + 2]&0x0c) != 0x0c && 
		(pbBuff[idx + 2]&0xf0) != 0x00 );
    }

	public static boolean CheckAudioHeader(long dwHeader){
        return ((dwHeader & 0xffe00000L) == 0xffe00000L && 
		((dwHeader>>17)&3) != 0 &&
		((dwHeader>>12)&0xf) != 0xf &&
		((dwHeader>>10)&3) != 3 && 
		((dwHeader>>12)&0xf) != 0);
    }

	public static boolean ParseHeader(byte[] pbHeader, long idx, MPEG_AUDIO_INFO pinfo ){
        long dwHeader;
        // Byte idx becomes the top byte, so FF FB 90 64 gives 0xFFFB9064. Bytes idx to idx + 3
        // must exist.
        dwHeader = MAKELONG( MAKEWORD(pbHeader[(int)idx+3],pbHeader[(int)idx+2]), MAKEWORD(pbHeader[(int)idx+1],pbHeader[(int)idx+0] ));
        return ParseHeader(dwHeader, pinfo);
    }

	public static boolean ParseHeader(long dwHeader, MPEG_AUDIO_INFO pinfo ) {
        if (!CheckAudioHeader(dwHeader))
            return false;

		// Results go into a local object first, so a false return leaves pinfo untouched.
		MPEG_AUDIO_INFO info = new MPEG_AUDIO_INFO();
        // Bit 20 set gives version 1 or 2 from bit 19; bit 20 clear gives 3. Trace for 0xFFFB9064:
        // version 1, layer bits 1 give layer 3, bitrate index 9 gives 128, sampling index 0 gives
        // 44100, padding 0, and channel mode 1 gives 2 channels.
        info.nVersion = (int)((dwHeader&(1<<20)) != 0 ? 2-((dwHeader&(1<<19))>>19) : 3);
        info.nLayer = (int)(4-((dwHeader&(3<<17))>>17));
    	info.nBitRate = tabbitrate[info.nVersion-1][info.nLayer-1][(int)((dwHeader&(0xf<<12))>>12)]; 
    	info.nSamplingRate = tabsamplingrate[info.nVersion-1][(int)((dwHeader&(3<<10))>>10)];
        int nPadding  = (int)((dwHeader&(1<<9))>>9);
        info.nChannels = ((dwHeader)&(3<<6))>>6 == 3 ? 1 : 2;

        // The zero checks keep the frame size divisions below from dividing by zero.
        if (info.nSamplingRate==0)
            return false;

        if (info.nBitRate==0)
            return false;
        
        if(info.nLayer==0x01){
            info.nFrameSize = (((12 * info.nBitRate * 1000 /info.nSamplingRate) + nPadding) * 4);  // nFrameSize : byte
            info.nSamplesPerFrame = 384;
        }
        else if(info.nLayer==0x03 && info.nVersion>=2){
            info.nFrameSize = ((72 * info.nBitRate * 1000 /info.nSamplingRate) + nPadding);
            info.nSamplesPerFrame = 576;
        }
        else{
            // Continuing the trace: 144 * 128 * 1000 / 44100 truncates to 417 bytes, with 1152
            // samples.
            info.nFrameSize = ((144 * info.nBitRate * 1000 /info.nSamplingRate) + nPadding);
            info.nSamplesPerFrame = 1152;
        }
		
		pinfo.nBitRate = info.nBitRate;
		pinfo.nChannels = info.nChannels;
		pinfo.nFrameSize = info.nFrameSize;
		pinfo.nLayer = info.nLayer;
		pinfo.nSamplesPerFrame = info.nSamplesPerFrame;
		pinfo.nSamplingRate = info.nSamplingRate;
		pinfo.nVersion = info.nVersion;
    	return true;
    }

    /**
     * Checks whether the file starts with an ID3 tag, a RIFF RMP3 or MPEG WAVE header,
     * or contains two consecutive matching MPEG audio frames in its first 4096 bytes.
     * @param filePath
     */
    public static boolean IsValidFile( String filePath ){
        boolean fRet = false;
        try {
        	RandomAccessFile file = new RandomAccessFile(filePath,"r");
        	byte[] bBuff = new byte[0x1000] ;// = 4096
        	long dwRead = file.read(bBuff, 0, bBuff.length);
    		if ( dwRead >= 4 ) {
    			long dwBuff;
    			dwBuff = MAKELONG(MAKEWORD(bBuff[3],bBuff[2]),MAKEWORD(bBuff[1],bBuff[0]));
    	        // The low byte is masked off, so any byte after "ID3" is accepted.
    	        if( (dwBuff & 0xFFFFFF00L) == 0x49443300 ){ // 'ID3'
    				fRet = true;
    	        }
    			else if( dwBuff == 0x52494646 ){// 'RIFF'
    				if ( dwRead >= 12 ) {
    					dwBuff = MAKELONG(MAKEWORD(bBuff[11],bBuff[10]),MAKEWORD(bBuff[9],bBuff[8]));
    					if( dwBuff == 0x524D5033 ){ // 'RMP3'
    						fRet = true;
    					}
    					else if( dwBuff == 0x57415645 ){ // 'WAVE'
    						if ( dwRead >= 16 ) {
    							dwBuff = MAKELONG(MAKEWORD(bBuff[15],bBuff[14]),MAKEWORD(bBuff[13],bBuff[12]));
    							if( dwBuff == 0x666D7420 ){ // 'fmt '
    								if ( dwRead >= 21 ) {
    									// format tag: MPEG layer 3 (0x55) or MPEG (0x50)
    									dwBuff = MAKELONG(MAKEWORD(bBuff[20],bBuff[21]),'\0');
    									if( dwBuff == 'U' || dwBuff == 'P' ){
    										fRet = true;
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    			else {  // Check mp3 header.
    				// Every offset is tried. For a header at cb with frame size n, the next header
    				// is read at cb + n, and only when cb + n + 4 is below dwRead. In the trace
    				// above, a frame at 0 leads to a check at 417. An invalid second header leaves
    				// info2 zeroed, and its nVersion of 0 never matches a parsed version.
    				for( long cb = 0; cb < dwRead-4; cb++ ) {
    					MPEG_AUDIO_INFO info1 = new MPEG_AUDIO_INFO();
    					if( ParseHeader( bBuff, cb, info1 ) ){
    						if( info1.nFrameSize + cb + 4 < dwRead ){
    							MPEG_AUDIO_INFO info2 = new MPEG_AUDIO_INFO();
    							ParseHeader( bBuff, info1.nFrameSize + cb, info2 );
    							if(info1.nVersion	== info2.nVersion &&
    								info1.nLayer	== info2.nLayer &&
    								info1.nSamplingRate	== info2.nSamplingRate ){
    								fRet = true;
    								break;
    							}
    						}
    					}
    				}
    			}
    	    }
    		file.close();
        } catch (FileNotFoundException e) {
			e.printStackTrace();
			fRet = false;
		} catch (IOException e) {
			e.printStackTrace();
			fRet = false;
		}
        
        return fRet;    
    }
}
