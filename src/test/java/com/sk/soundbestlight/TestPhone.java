package com.sk.soundbestlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.db.SoundBestDatabase;
import com.sk.soundbestlight.service.MediaPlaybackService;
import com.sk.soundbestlight.util.MusicUtils;
import com.sk.soundbestlight.util.SBUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import phone.Device;

/** Test helpers: a music folder, the phone around the app, and reading what the screens show. */
public class TestPhone {
	/** artist/album/file of the songs every app test starts with */
	public static final String[] SONGS = {"ArtistA/Album1/02 Beta.wav", "ArtistA/Album1/01 Gamma.wav",
			"ArtistA/Album2/Alpha.wav", "ArtistB/Album3/Delta.wav"};

	public static MediaPlaybackService service;

	/** Resets the app's static state, fills dir with SONGS (none when empty) and sets the phone up. */
	public static MediaPlaybackService setUp(File dir, boolean empty) throws IOException {
		// These fields are static and outlive a test in the same JVM, so each setUp clears them.
		SBPConst.ISLARGE = false;
		SBUtil.sBaseList = null;
		SBUtil.mPlayingList = null;
		SBUtil.sCurrent = 0;
		SBUtil.sCurrentId = 0;
		SBUtil.sEqData = null;
		for (int i = 0; !empty && i < SONGS.length; i++) {
			// Song i lasts i + 1 seconds: 02 Beta 1 s up to Delta 4 s.
			writeWav(new File(dir, SONGS[i]), i + 1);
		}
		service = Device.setUp(dir.getPath());
		return service;
	}

	/** a PCM WAV of 8 kHz mono 16-bit silence */
	public static File writeWav(File file, int seconds) throws IOException {
		file.getParentFile().mkdirs();
		// 8000 samples of 2 bytes on one channel make 16000 bytes a second, after a 44-byte
		// header.
		int len = seconds * 16000;
		byte[] b = new byte[44 + len];
		System.arraycopy("RIFF".getBytes(), 0, b, 0, 4);
		// The RIFF size counts everything after its first 8 bytes: 36 + len.
		int32(b, 4, 36 + len);
		System.arraycopy("WAVEfmt ".getBytes(), 0, b, 8, 8);
		// These fields are fmt size 16, format 1 (PCM), 1 channel, 8000 Hz, 16000 bytes/s, block
		// align 2 and 16 bits.
		int32(b, 16, 16);
		b[20] = 1;
		b[22] = 1;
		int32(b, 24, 8000);
		int32(b, 28, 16000);
		b[32] = 2;
		b[34] = 16;
		System.arraycopy("data".getBytes(), 0, b, 36, 4);
		int32(b, 40, len);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b);
		}
		return file;
	}

	private static void int32(byte[] b, int pos, int v) {
		for (int i = 0; i < 4; i++) {
			// WAV integers are little-endian, so the lowest byte is written first.
			b[pos + i] = (byte) (v >> (8 * i));
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Binds to the playback service as a screen does, so MusicUtils.sService is this test's. */
	public static void bind() {
		MusicUtils.bindToService(RuntimeEnvironment.getApplication(), null);
		idle();
	}

	public static MediaPlayer player() {
		return ReflectionHelpers.getField(service, "mPlayer");
	}

	/** whether the service's player has this file as its source */
	public static boolean playsFile(String path) {
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path)))
				.equals(shadowOf(player()).getDataSource());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** the row view a list shows at a position (headers included) */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static void clickRow(ListView list, int position) {
		// The adapter's own id is passed, so listeners see the same position and id as a real tap.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		idle();
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** an EQ result as the hearing test gives it */
	public static EQData eq(String title, int level) {
		int[] graph = {10, 20, 30, 40, 50, 60};
		int[] db = {12, 14, 16, 18, 20, 22};
		return new EQData(0, title, "20261212", false, new int[] {level, level, level, level, level},
				new int[] {level, level, level, level, level}, graph, graph, db, db);
	}

	/** Saves EQs as the save screen does and returns the database's list. */
	public static void saveEQs(String... titles) {
		SoundBestDatabase db = new SoundBestDatabase(RuntimeEnvironment.getApplication());
		for (String title : titles) {
			db.insertEQ(eq(title, 16));
		}
		db.close();
	}
}
