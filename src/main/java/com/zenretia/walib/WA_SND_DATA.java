/*
 * Holds sound bytes and their length; waSndLib.wa_get_data replaces both on success.
 */
package com.zenretia.walib;

public class WA_SND_DATA {
	public byte data[];
	public int data_len;
	
	public WA_SND_DATA() {
		//readbufサイズを１００Kバイトを取得
		data = new byte[1024 * 100];
	}
}
