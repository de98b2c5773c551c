/*
 * Holds twelve short audiogram values; waTestLib.wa_audiogram replaces the array with native
 * output.
 */
package com.zenretia.walib;

public class WA_AUDIOGRAM {
	// ＸＸｄＢ
	public short audiogram[];

	public WA_AUDIOGRAM(){
		// デフォルト値は０ｄｂからのスタート
		audiogram = new short[12];
	}
}
