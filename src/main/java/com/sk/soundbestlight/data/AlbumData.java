package com.sk.soundbestlight.data;

/**
 * Holds an album's cover art path, its name and its artist.
 */
public class AlbumData {

	private String albumArt;
	private String album;
	private String artist;
	
	/**
	 * The values are stored as given, nulls included, and there are no setters.
	 */
	public AlbumData(String albumArt, String album, String artist) {
		this.albumArt = albumArt;
		this.album = album;
		this.artist = artist;
	}
	
	public String getAlbumArt() {
		return this.albumArt;
	}
	
	public String getAlbum() {
		return this.album;
	}
	
	public String getArtist() {
		return this.artist;
	}
}
