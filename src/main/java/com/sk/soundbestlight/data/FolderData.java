/*
 * Mutable record of a folder's path, its display name and how many songs it holds. The constructor
 * takes path and name in that order and stores them in folderPath and folderName, read back
 * through getFolderpath and getFolderName.
 */
package com.sk.soundbestlight.data;

public class FolderData {

	private String folderPath;
	private String folderName;
	private int songNum;
	
	public FolderData(String path, String name, int songNum) {
		this.folderPath = path;
		this.folderName = name;
		this.songNum = songNum;
	}
	
	public String getFolderpath() {
		return folderPath;
	}
	
	public void setFolderpath(String folderpath) {
		this.folderPath = folderpath;
	}
	
	public String getFolderName() {
		return folderName;
	}
	
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
	public void setSongNum(int songNum) {
		this.songNum = songNum;
	}
	
	public int getSongNum() {
		return this.songNum;
	}
	
}
