package com.sk.soundbestlight.service;

/**
 * The calls the screens make on the playback service.
 */
interface IMediaPlaybackService {
	boolean isPlaying();
	void play();
	void pause();
	void stop();
	void setLooping(boolean looping);
	void setEqualizer(in int[] eq, boolean apply);
	void setTestMusic();
	void reloadQueue();
	void setShuffleMode(int mode);
}
