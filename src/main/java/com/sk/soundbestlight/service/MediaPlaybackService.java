package com.sk.soundbestlight.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.IBinder;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.MP3Data;
import com.sk.soundbestlight.util.SBUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the playing list, or the test music of the hearing-test screens, through one MediaPlayer
 * kept for the service's life, so the equalizer stays on the player's audio session.
 */
public class MediaPlaybackService extends Service implements MediaPlayer.OnCompletionListener {
	private MediaPlayer mPlayer;
	private Equalizer mEqualizer;
	private ArrayList<MP3Data> mQueue;
	/**
	 * Index into mQueue. When it is out of range, play() does nothing.
	 */
	private int mPos;
	/**
	 * Only 1 means shuffle. Any other value plays the list in order.
	 */
	private int mShuffleMode = 0;
	private boolean mIsTestMusic;
	/**
	 * True while the player holds a prepared source that start() can resume.
	 */
	private boolean mPrepared;
	private Random mRandom = new Random();

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		// Takes the list and position as they are now, so a play() that comes before any
		// reloadQueue() still has a queue.
		reloadQueue();
	}

	@Override
	public void onDestroy() {
		if (mEqualizer != null) {
			mEqualizer.release();
		}
		mPlayer.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	/**
	 * Resumes what is loaded, or starts the current song (the test music in test mode).
	 */
	public void play() {
		if (mPrepared) {
			// Resumes the loaded source instead of reopening it, so the position within the song
			// is kept.
			mPlayer.start();
		} else if (mIsTestMusic) {
			setTestMusic();
		} else if (mQueue != null && mPos >= 0 && mPos < mQueue.size()) {
			MP3Data song = mQueue.get(mPos);
			if (open(Uri.fromFile(new File(song.getPath())))) {
				// SBUtil.sCurrent moves only after a successful open. A file that fails leaves it
				// on the previous song.
				SBUtil.sCurrent = mPos;
				SBUtil.sCurrentId = song.getId();
			}
		}
	}

	public void pause() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void stop() {
		mPlayer.stop();
		// A stopped player cannot be started again without a new prepare. Clearing the flag makes
		// the next play() reopen the source.
		mPrepared = false;
	}

	public void setLooping(boolean looping) {
		mPlayer.setLooping(looping);
	}

	/**
	 * eq holds band levels on the 0-24 scale (12 is flat); a null eq or apply false turns the
	 * equalizer off.
	 */
	public void setEqualizer(int[] eq, boolean apply) {
		if (mEqualizer == null) {
			// Created on the first call and bound to this player's session. The player is only
			// ever reset, never replaced.
			mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());
		}
		if (eq != null) {
			// Sets only as many bands as both the array and the equalizer have. Extra values are
			// ignored.
			for (short i = 0; i < eq.length && i < mEqualizer.getNumberOfBands(); i++) {
				// Example: 16 gives (16 - 12) * 100 = 400 millibels, and 18 gives 600. The result
				// is clamped to the SBPConst range.
				int level = (eq[i] - 12) * 100;
				mEqualizer.setBandLevel(i, (short) Math.max(SBPConst.MINEQLEVEL, Math.min(SBPConst.MAXEQLEVEL, level)));
			}
		}
		// A null eq leaves the earlier band levels in place and only disables the equalizer.
		mEqualizer.setEnabled(apply && eq != null);
	}

	/**
	 * Plays res/raw/test in a loop in place of the playing list.
	 */
	public void setTestMusic() {
		mIsTestMusic = true;
		if (open(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.test))) {
			// Looping is set after open() because open() always turns looping off.
			mPlayer.setLooping(true);
		}
	}

	/**
	 * Takes SBUtil.mPlayingList and SBUtil.sCurrent again; the next play() starts that song.
	 */
	public void reloadQueue() {
		mIsTestMusic = false;
		mPrepared = false;
		// The queue is the same list object as SBUtil.mPlayingList, not a copy.
		mQueue = SBUtil.mPlayingList;
		mPos = SBUtil.sCurrent;
	}

	public void setShuffleMode(int mode) {
		mShuffleMode = mode;
	}

	/**
	 * A finished song moves on to the next one, or a random one in shuffle mode; the list ends
	 * after its last song.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The finished source cannot be resumed, so play() below reopens a song instead.
		mPrepared = false;
		if (mIsTestMusic || mQueue == null || mQueue.size() == 0) {
			return;
		}
		if (mShuffleMode == 1) {
			// Shuffle can pick the song that just ended.
			mPos = mRandom.nextInt(mQueue.size());
		} else if (mPos + 1 < mQueue.size()) {
			mPos++;
		} else {
			// After the last song mPos stays put, so the next play() reopens that song.
			return;
		}
		play();
	}

	/**
	 * Loads and starts a source, not looping.
	 */
	private boolean open(Uri uri) {
		try {
			// reset() first puts the player in a state where setDataSource() is allowed, whatever
			// it was doing before.
			mPlayer.reset();
			mPlayer.setDataSource(this, uri);
			mPlayer.setLooping(false);
			// prepare() is synchronous and blocks the calling thread until the source is ready.
			mPlayer.prepare();
			mPlayer.start();
			mPrepared = true;
		} catch (IOException e) {
			e.printStackTrace();
			mPrepared = false;
		}
		return mPrepared;
	}

	private final IMediaPlaybackService.Stub mBinder = new IMediaPlaybackService.Stub() {
		public boolean isPlaying() {
			return MediaPlaybackService.this.isPlaying();
		}

		public void play() {
			MediaPlaybackService.this.play();
		}

		public void pause() {
			MediaPlaybackService.this.pause();
		}

		public void stop() {
			MediaPlaybackService.this.stop();
		}

		public void setLooping(boolean looping) {
			MediaPlaybackService.this.setLooping(looping);
		}

		public void setEqualizer(int[] eq, boolean apply) {
			MediaPlaybackService.this.setEqualizer(eq, apply);
		}

		public void setTestMusic() {
			MediaPlaybackService.this.setTestMusic();
		}

		public void reloadQueue() {
			MediaPlaybackService.this.reloadQueue();
		}

		public void setShuffleMode(int mode) {
			MediaPlaybackService.this.setShuffleMode(mode);
		}
	};
}
