/*
 * Holds twelve short values; waTestLib.wa_GetEQGraphDB replaces the array with native output.
 */
package com.zenretia.walib;

public class WA_GEQDB {
	public short	geqdb[] = null;
	
	public WA_GEQDB(){
		geqdb = new short[12];
	}
}
