/*
 * Describes one audio track (media id, tags, file path, album art, duration, track number,
 * favorite and title flags) and carries it between Android components as a Parcelable. The full
 * constructor derives the folder path and folder name from the file path and turns null tags into
 * empty strings. CREATOR instead uses the no-arg constructor plus setters, restoring fields in the
 * order writeToParcel wrote them.
 */
package com.sk.soundbestlight.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MP3Data implements Parcelable {

	private long id;
	private String title;
	private String artist;
	private String album;
	private long albumId;
	private String path;
	private String dirpath;
	private String dirName;
	private int track;
	private String albumArt;
	private long duration;
	private boolean isFavorite;
	private boolean isTitle;
	private String lyrics;
	
	public MP3Data() {
	}
	
	public MP3Data(long id, String title, String artist, String album, String path, String albumArt, long albumId, long duration, int track, boolean isFavorite) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.path = path;
		
		// Splits on '/' and rejoins every piece but the last. For example, "/sdcard/Music/a.mp3"
		// gives ["", "sdcard", "Music", "a.mp3"], so dirpath becomes "/sdcard/Music" and dirName
		// becomes "Music". The path needs at least two pieces, or dpath[length-2] is out of range.
		String[] dpath = path.split("/");
		StringBuilder sb = new StringBuilder("");
		for (int i=0 ; i<dpath.length-1 ; i++) {
			sb.append(dpath[i]);
			// Puts a separator after each kept piece except the last, so dirpath has no trailing
			// slash.
			if (i < dpath.length-2)
				sb.append("/");
		}
		this.dirpath = sb.toString();
		this.dirName = dpath[dpath.length-2];
		this.albumArt = albumArt;
		this.albumId = albumId;
		this.duration = duration;
		this.track = track;
		this.isFavorite = isFavorite;
		
		// Only this constructor replaces null tags with empty strings. The setters and the parcel
		// reader keep nulls as they come.
		if (this.title == null) {
			this.title = "";
		}
		if (this.album == null) {
			this.album = "";
		}
		if (this.artist == null) {
			this.artist = "";
		}
	}

	public int getTrack() {
		return track;
	}

	public void setTrack(int track) {
		this.track = track;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public String getDirpath() {
		return dirpath;
	}

	public void setDirpath(String dirpath) {
		this.dirpath = dirpath;
	}
	
	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	public String getArtist() {
		return this.artist;
	}
	
	public void setAlbum(String album) {
		this.album = album;
	}
	
	public String getAlbum() {
		return this.album;
	}
	
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}
	
	public long getAlbumId() {
		return this.albumId;
	}
	
	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}
	
	public String getAlbumArt() {
		return this.albumArt;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public long getDuration() {
		return this.duration;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getId() {
		return this.id;
	}
	
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	public boolean isFavorite() {
		return this.isFavorite;
	}
	
	/**
	 * This boolean overload of setTitle sets the isTitle flag, not the title text.
	 */
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
	
	public boolean isTitle() {
		return isTitle;
	}

	public String getLyrics() {
		return lyrics;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// lyrics is not part of the parcel, so a copy rebuilt by CREATOR has null lyrics.
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(path);
		dest.writeString(dirpath);
		dest.writeString(dirName);
		dest.writeString(albumArt);
		dest.writeLong(albumId);
		dest.writeLong(duration);
		dest.writeInt(track);
		// Both flags travel in one two-element array, and createFromParcel reads them back in the
		// same order: favorite first, then title.
		boolean[] booleans = {isFavorite, isTitle};
		dest.writeBooleanArray(booleans);
	}

	public static final Parcelable.Creator<MP3Data> CREATOR = new Parcelable.Creator<MP3Data>() {
		@Override
		public MP3Data createFromParcel(Parcel in) {
			MP3Data mp3Data = new MP3Data();
			mp3Data.setId(in.readLong());
			mp3Data.setTitle(in.readString());
			mp3Data.setArtist(in.readString());
			mp3Data.setAlbum(in.readString());
			mp3Data.setPath(in.readString());
			mp3Data.setDirpath(in.readString());
			mp3Data.setDirName(in.readString());
			mp3Data.setAlbumArt(in.readString());
			mp3Data.setAlbumId(in.readLong());
			mp3Data.setDuration(in.readLong());
			mp3Data.setTrack(in.readInt());
			boolean[] booleans = new boolean[2];
			in.readBooleanArray(booleans);
			mp3Data.setFavorite(booleans[0]);
			mp3Data.setTitle(booleans[1]);
			return mp3Data;
		}

		@Override
		public MP3Data[] newArray(int size) {
			return new MP3Data[size];
		}
	};
}
