/*
 * Wraps a native equalizer library that is loaded once when the class initializes; each public
 * static method forwards its arguments to a private native method.
 */
package com.zenretia.walib;

public class waEQLib {
	static {
		System.loadLibrary("wa_play_lib");
	}
	
	static public void Open(int nBitsPerSample, int nSamplingRate, int nChannels){
		open(nBitsPerSample, nSamplingRate, nChannels);
	}
	
	private static native void open(int nBitsPerSample, int nSamplingRate, int nChannels);
	
	
	static public void Close(){
		close();
	}
	
	private static native void close();
	
	/**
	 * The int size widens to long for the native call, so any int value passes unchanged.
	 */
	static public void Process(byte[] pData, int size){
		process(pData, size);
	}
	
	private static native void process(byte[] pData, long size);
	
	/**
	 * The native call always receives true as its first argument from this wrapper.
	 */
	static public void SetParameter(boolean[] fdata, int[] data, boolean onchange ){
		setParameter(true, fdata, data, onchange);
	}
	
	private static native void setParameter(boolean flag, boolean[] fdata, int[] data, boolean onchange );
}
