/*
 * Mutable holder that pairs an artist name with a song count, set in the constructor and changed
 * through plain getters and setters.
 */
package com.sk.soundbestlight.data;

public class ArtistData {

	private String artist;
	private int songNum;
	
	public ArtistData(String artist, int songNum) {
		this.artist = artist;
		this.songNum = songNum;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	public String getArtist() {
		return this.artist;
	}
	
	public void setSongNum(int songNum) {
		this.songNum = songNum;
	}
	
	public int getSongNum() {
		return this.songNum;
	}
}
