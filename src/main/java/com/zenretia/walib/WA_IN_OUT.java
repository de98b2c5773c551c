/*
 * Carries status, count, key, code and db into and out of waTestLib.wa_process_stereo, which
 * writes results back into the same object.
 */
package com.zenretia.walib;

public class WA_IN_OUT {
	public static final int NUM_DB		= 5;
	public static final int NUM_FREQ	= 6;
	
	public int		status;		//処理ステータス
	public short	count;
	public short	key;
	public int		code;
	public short	db[];
	
	public WA_IN_OUT() {
		//出力デシベル配列の初期化
		db = new short[NUM_DB];
	}
}
