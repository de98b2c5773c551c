/*
 * Collects static helpers and shared playback state: media-volume scaling, time formatting and
 * parsing, equalizer array conversion, and a MediaStore scan that builds the song list. updateMP3
 * fills sBaseList and mPlayingList, which serve as global state. setTestMediaVolume saves the
 * current volume in a private field that setRestoreMediaVolume writes back, so the two must be
 * called in that order.
 */
package com.sk.soundbestlight.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.data.MP3Data;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SBUtil {

	/**
	 * Same values as SBPConst.BUFFER_LENGTH and TEMP_FILEPATH. Changing one copy does not change
	 * the other.
	 */
	private static final int BUFFER_LENGTH = 16384;

	private static final String TEMP_FILEPATH = "/sdcard/temp.mp3";
	
	/**
	 * Music-stream level saved by setTestMediaVolume and written back by setRestoreMediaVolume. It
	 * stays 0 until the first save.
	 */
	private static int volume;

	public static boolean isFinished = false;

	public static ArrayList<MP3Data> sBaseList;

	public static ArrayList<MP3Data> mShuffleList;

	public static ArrayList<MP3Data> mPlayingList;

	public static long[] lSList;

	public static long[] lPList;

	public static final String STREAM_INTERFACE_ACTION = "com.sk.soundbestlight.streamingservice";

	public static int sCurrent = 0;

	public static long sCurrentId = 0;

	public static int sCurrentMode = 0;

	public static EQData sEqData;

	/**
	 * Removes the fixed temp file if it exists. The result of delete is ignored.
	 */
	public static void deleteTemp() {
		File temp = new File(TEMP_FILEPATH);
		if (temp.exists())
			temp.delete();
	}

	/**
	 * Shows a message dialog with no buttons that cannot be cancelled, so the back key does not
	 * close it.
	 */
	public static void showDialog(Context ctxt, String msg) {
		AlertDialog.Builder	ad = new AlertDialog.Builder(ctxt);
		ad.setMessage(msg);
		ad.setCancelable(false);
		ad.show();
	}
	
	/**
	 * Formats seconds as mm:ss without wrapping minutes into hours. For example, 125 gives "02:05"
	 * and 3700 gives "61:40".
	 */
	public static String getTime(int time) {
		int min = time / 60;
		int sec = time % 60;
		return String.format("%02d:%02d", min, sec);
	}

	/**
	 * Maps a 0–5 step onto the stream's range with integer math. With a maximum of 15, vol 3 sets
	 * 15*3/5 = 9.
	 */
	public static void setMediaVolume(Context context, int vol) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * vol / 5, 0);
	}

	public static void setMediaVolumeHalf(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
	}
	
	public static int getMediaVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The reverse of setMediaVolume, rounding down. With a maximum of 15, level 10 gives
		// 10*5/15 = 3.
		return am.getStreamVolume(AudioManager.STREAM_MUSIC) * 5 / maxVolume;
	}

	public static void setTestMediaVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// The volume drops to 2 on models whose upper-cased name contains MN_OPTIMUS_Z or MN_VEGA,
		// and to 1 on all others.
		if (getModelName(context).toUpperCase().contains(MN_OPTIMUS_Z) || getModelName(context).toUpperCase().contains(MN_VEGA))
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		else
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
	}

	public static void setRestoreMediaVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public static boolean isInsertedExternalStorage() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static final String MN_OPTIMUS_Z = "SU950";
	public static final String MN_DESIRE = "DESIRE";
    public static final String MN_VEGA = "IM-A650S";
	public static final String MN_GALAXY_S = "SHW-M110S";
	public static final String MN_GALAXY_A = "SHW-M100S";

	public static String getMdn(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number(); 
	}

	/**
	 * Parses "h:m:s" into seconds, so "1:02:03" gives 3600+120+3 = 3723. With only one colon, the
	 * minute substring starts past its end and throws. That case, a null string and any non-number
	 * all return 0.
	 */
	public static int getLength(String length) {
		int len = 0;

		try {
			int second = Integer.parseInt(length.substring(length.lastIndexOf(":")+1));
			int minute = Integer.parseInt(length.substring(length.indexOf(":")+1, length.lastIndexOf(":")));
			int hour = Integer.parseInt(length.substring(0, length.indexOf(":")));
			len = hour*60*60 + minute*60 + second;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return len;
	}
	
	/**
	 * Averages left and right for each of 5 bands, so 17 and 15 give 16, and logs the values at
	 * error level. A null eq, or any exception while reading its arrays, returns null.
	 */
	public static int[] convertEQArray(Context context, EQData eq) {
		int[] eqs = new int[5];

		StringBuilder sb = new StringBuilder();
		try {
			if (eq == null) {
				eqs = null;
			} else {
				for (int i = 0; i < eqs.length; i++) {
					eqs[i] = (eq.getLeft()[i] + eq.getRight()[i]) / 2;
					sb.append(eqs[i]).append("/");
				}
			}
			
			Log.e("===converEQArray", "value : " + sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			eqs = null;
		}

		return eqs;
	}
	
	/**
	 * Maps each of the first GBBANDCNT levels with level*10/12 - 10, so 0 gives -10, 12 gives 0
	 * and 24 gives 10. When isApply is false, both outputs are filled with 12 instead. The output
	 * arrays need at least 5 slots.
	 */
	public static void convertEQ(int[] left, int[] right, int[] outLeft, int[] outRight, boolean isApply) {
		if (!isApply) {
			Arrays.fill(outLeft, 12);
			Arrays.fill(outRight, 12);
		} else {
			for (int i=0 ; i<SBPConst.GBBANDCNT ; i++) {
				outLeft[i] = (left[i] * 10 / 12) - 10;
				outRight[i] = (right[i] * 10 / 12) - 10;
			}
		}
	}
	
	/**
	 * Copies GBBANDCNT+1 (6) graph points per channel, the same size EQData reads for its graph
	 * arrays. When isApply is false, it fills both outputs with 12.
	 */
	public static void convertEQGrp(int[] left, int[] right, int[] outLeft, int[] outRight, boolean isApply) {
		if (!isApply) {
			Arrays.fill(outLeft, 12);
			Arrays.fill(outRight, 12);
		} else {
			for (int i=0 ; i<SBPConst.GBBANDCNT+1 ; i++) {
				outLeft[i] = left[i];
				outRight[i] = right[i];
			}
		}
	}

	public static String getModelName(Context context) {
		return Build.MODEL;
	}
	
	private static boolean isContains(Context context, long id) {
		// Favorites are stored in the "setting" preferences as a boolean keyed by the song id's
		// decimal string. A missing key counts as not a favorite.
		SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		return pref.getBoolean(String.valueOf(id), false);
	}
	
	public static final String PREF_FILE = "setting";
	
	/**
	 * Queries music entries ordered by title, finds each song's album art and builds MP3Data
	 * items. The finally block closes both cursors on every exit, including the early null return.
	 */
	public static ArrayList<MP3Data> updateMP3(Context context) {
		String[] proj = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM, 
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.TRACK
		};
		if (sBaseList == null) {
			sBaseList = new ArrayList<MP3Data>();
		}
		
		Cursor cursor = null;
		Cursor cursorAlbum = null;
		ArrayList<MP3Data> mp3List = null;
		
		try {
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
					MediaStore.Audio.Media.IS_MUSIC + "=1", null,
					MediaStore.Audio.Media.TITLE);
			String[] proj_album = {
					MediaStore.Audio.Albums._ID,
					MediaStore.Audio.Albums.ALBUM_ART
			};

			cursorAlbum = context.getContentResolver().query(
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj_album,
					null, null, null);
			
			mp3List = new ArrayList<MP3Data>();
			
			// A null or empty song cursor returns null before sBaseList or mPlayingList are
			// touched.
			if (cursor == null || cursor.getCount() == 0)
				return null;
			
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				String img = null;
				long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
				int track = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK));
				
				// For each song, the album cursor is rewound and scanned until an album id
				// matches. If nothing matches, img stays null.
				if (cursorAlbum != null && cursorAlbum.getCount() > 0) {
					cursorAlbum.moveToFirst();
					do {
						long cursorAlbumId = cursorAlbum.getLong(cursorAlbum.getColumnIndex(MediaStore.Audio.Albums._ID));
						if (cursorAlbumId == albumId) {
							img = cursorAlbum.getString(cursorAlbum.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
							break;
						}
					}while (cursorAlbum.moveToNext());
				}
				
				boolean isFavorite = isContains(context, id);
				mp3List.add(new MP3Data(id, title, artist, album, data, img, albumId, duration, track, isFavorite));
				}
		} catch (Exception e) {
			// A failed scan, like an empty library, leaves sBaseList and mPlayingList as they are.
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (cursorAlbum != null)
				cursorAlbum.close();
		}
		
		// Reached only after a full scan. sBaseList keeps its list object and gets the new items,
		// while mPlayingList becomes the returned list itself, so changes to the returned list
		// show up in mPlayingList.
		sBaseList.clear();
		sBaseList.addAll(mp3List);
		mPlayingList = mp3List;
		
		return mp3List;
	}
}
