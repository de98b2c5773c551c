/*
 * Fetches sound data from a native library by media kind and index, then copies the native buffer
 * and its length into a WA_SND_DATA.
 */
package com.zenretia.walib;

public class waSndLib {
	//音声ファイルの種別
	public static final short MEDIA_MP3 = 0x00;
	public static final short MEDIA_WAV = 0x01;
	public static final short MEDIA_MA5 = 0x02;
	public static final short MEDIA_MA7 = 0x03;
	
	/**
	 * Returns 1 only when waGetData yields 1, after taking the array and length from the native
	 * getters; any other result returns 0 and leaves sndData as it was.
	 */
	public static int wa_get_data(short eMediaKind, int nDataIndex, WA_SND_DATA sndData){
		int ret = 1;
		int result;
		result = waGetData(eMediaKind, nDataIndex);
		if(result == 1){
			sndData.data = getData();
			sndData.data_len = getDataLen();
		}else{
			ret = 0;
		}
		return ret;
	}
	
	private static native int waGetData(short eMediaKind, int nDataIndex);
	
	private static native int getDataLen();
	
	private static native byte[] getData();
	
	static {
		System.loadLibrary("wa_snd_lib");
	}
}
