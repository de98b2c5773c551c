/*
 * Wraps a native processing library that is loaded when the class initializes, through static
 * methods. wa_process_stereo moves the fields of a WA_IN_OUT into native setters, runs one native
 * step, then reads status, code, count and, for result statuses, db back into the same object.
 * wa_audiogram and wa_GetEQGraphDB each run a native step, then replace the caller's array with
 * the one the native side returns.
 */
package com.zenretia.walib;

public class waTestLib{
	
	//DLLアプリモードの固定
	public static final int SAMSUNG_GALAXY_S	= 0;
	public static final int SAMSUNG_GALAXY_A	= 1;
	public static final int LG_OPTIMUS_Z		= 2;
	public static final int PANTECH_SKY_VEGA	= 3;
	
	//出力音のモノラル化とその出力チャンネル指示フラグ
	public static final int WA_STEREO_NORMAL	= 0x00;
	public static final int WA_STEREO_MONO		= 0x01;
	public static final int WA_MONO_LEFT		= 0x02;
	public static final int WA_MONO_RIGHT		= 0x03;
	public static final int WA_MONO_NORMAL		= 0x04;
	
	//Input Audio FileのSA算出種別
	public static final int WA_SIGNED_7		= 0x00;
	public static final int WA_UNSIGNED_7	= 0x01;
	public static final int WA_SIGNED_12	= 0x02;
	public static final int WA_UNSIGNED_12	= 0x03;
	
	//戻り値定義
	public static final int WA_SUCCESSFUL			= 0x00;
	public static final int WA_MODE_ERR				= 0x01;
	public static final int WA_ERR_MEMORY			= 0x02;
	
	//リターン時ステータス情報
	public static final int WA_RLT_MONO				= 0x06;
	public static final int WA_RLT_L				= 0x05;
	public static final int WA_RLT_R				= 0x04;
	
	//再生処理実行時の制御指示
	public static final int WA_START				= 0x00;
	public static final int WA_CONTINUE				= 0x01;
	public static final int WA_BREAK				= 0x02;
	public static final int WA_END					= 0x03;
	
	public static short wa_init(short imode, short rltmode){
		return waInit(imode, rltmode);
	}
		
	/**
	 * The int constants above must be cast to short to pass here, for example (short)
	 * LG_OPTIMUS_Z.
	 */
	public static short wa_init(short imode, short rltmode, short PhoneModelID ){
		return waInit(imode, rltmode, PhoneModelID);
	}
		
	private static native short waInit(short imode, short rltmode);
		
	private static native short waInit(short imode, short rltmode, short PhoneModelID);
		
	/**
	 * Inputs are set in the order status, count, code, key before waProcessStereo runs; its short
	 * result is returned, while the updated fields travel back in the caller's object.
	 */
	public static short wa_process_stereo(WA_IN_OUT in ){
		setStatus(in.status);
		setCount(in.count);
		setCode(in.code);
		setKey(in.key);
		short result = waProcessStereo();
		in.status = getStatus();
		if (in.status == waTestLib.WA_RLT_MONO
				|| in.status == waTestLib.WA_RLT_L
				|| in.status == waTestLib.WA_RLT_R){
			// db is replaced, not filled in, and only when the status after processing is a result
			// status of mono, L or R.
			in.db = getData();
		}
		// code and count are read back for every status, unlike db.
		in.code = getCode();
		in.count = getCount();
		return result;
	}
	
	public static int status;
	
	private static native short waProcessStereo();
	
	private static native int getCode();
	
	private static native void setCode(int code);
	
	private static native short getCount();
	
	private static native void setCount(short count);
	
	private static native void setKey(short key);

	private static native void setStatus(int Status);
	
	private static native int getStatus();
	
	private static native short[] getData();
	
	public static short wa_finish(){
		return waFinish();
	}
	
	private static native short waFinish();
	
	/**
	 * The array is replaced whatever the native result, so the caller should check the returned
	 * value before trusting the new audiogram.
	 */
	public static short wa_audiogram(WA_AUDIOGRAM audiogram ){
		short result;
		result = WAAudiogram();
		audiogram.audiogram = WAGetAudiogram();
		
		return result;
	}
	
	private static native short WAAudiogram();
	
	private static native short[] WAGetAudiogram();
	
	/**
	 * As with wa_audiogram, the geqdb array is replaced even when the returned result signals a
	 * failure.
	 */
	public static short wa_GetEQGraphDB(WA_GEQDB GEQDB ){
		short result;
		
		result = WAEQGraphDB();
		GEQDB.geqdb = WAGetEQGraphDB();
		
		return result;
	}
		
	private static native short WAEQGraphDB();
	
	private static native short[] WAGetEQGraphDB();
	
	static {
		System.loadLibrary("wa_test_lib");
	}
}
