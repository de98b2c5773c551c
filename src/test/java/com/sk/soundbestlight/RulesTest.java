/*
 * Robolectric tests check the pieces the screens build on: time and EQ conversions and the
 * five-step volume scale in SBUtil, applying and looking up EQs in SoundBestDatabase, Parcel round
 * trips of MP3Data and EQData, headset intents turned into handler messages, and the playback
 * service's queue, equalizer and test-music loop. Service tests go through serviceWithSongs, which
 * writes the songs, sets the phone up and loads the library into SBUtil's static lists. Where a
 * test sets SBUtil.sCurrent, it does so before reloadQueue or setTestMusic, so the service starts
 * from that index.
 */
package com.sk.soundbestlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.data.MP3Data;
import com.sk.soundbestlight.db.SoundBestDatabase;
import com.sk.soundbestlight.receiver.HeadsetReceiver;
import com.sk.soundbestlight.service.MediaPlaybackService;
import com.sk.soundbestlight.util.SBUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The rules the screens rest on: SBUtil, the database, Parcels, the headset receiver, the service. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Only serviceWithSongs writes into this folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void sbUtilTimeAndLength() {
		// 125 seconds is 2 × 60 + 5, so "02:05"; 3725 is 62 × 60 + 5, and minutes are not carried
		// into hours.
		assertEquals("02:05", SBUtil.getTime(125));
		assertEquals("62:05", SBUtil.getTime(3725));
		// Parsing "1:02:03" gives 3600 + 120 + 3 = 3723; text that does not parse gives 0.
		assertEquals(3723, SBUtil.getLength("1:02:03"));
		assertEquals(0, SBUtil.getLength("bad"));
	}

	@Test
	public void sbUtilEQConversions() {
		// Built at level 10, then its right array is replaced, so the conversion reads the new
		// values.
		EQData eq = TestPhone.eq("", 10);
		eq.setRight(new int[] {14, 14, 16, 18, 20});
		assertArrayEquals(new int[] {12, 12, 13, 14, 15}, SBUtil.convertEQArray(app, eq));
		assertNull(SBUtil.convertEQArray(app, null));
		eq.setRight(new int[] {14});
		// A right array of one entry, short of five, gives null, as a null EQ does.
		assertNull(SBUtil.convertEQArray(app, eq));

		int[] left = new int[6], right = new int[6];
		// Level 12 maps to 0 on the left output, 24 to 10, 0 to -10; the sixth slot, beyond the
		// five inputs, is 0.
		SBUtil.convertEQ(new int[] {24, 12, 0, 6, 18}, new int[] {12, 12, 12, 12, 12}, left, right, true);
		assertArrayEquals(new int[] {10, 0, -10, -5, 5, 0}, left);
		// With null inputs the right output is filled with 12 in all six slots.
		SBUtil.convertEQ(null, null, left, right, false);
		assertArrayEquals(new int[] {12, 12, 12, 12, 12, 12}, right);
		// With true, the left group is copied through unchanged.
		SBUtil.convertEQGrp(new int[] {1, 2, 3, 4, 5, 6}, new int[] {6, 5, 4, 3, 2, 1}, left, right, true);
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, left);
	}

	@Test
	public void sbUtilVolumeRunsOnAFiveStepScale() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		SBUtil.setMediaVolume(app, 3);
		// Step 3 of 5 sets the stream to max × 3 / 5 in integer math; if max were 15 that is 9,
		// and 9 × 5 / 15 reads back as 3.
		assertEquals(max * 3 / 5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(max * 3 / 5 * 5 / max, SBUtil.getMediaVolume(app));
		SBUtil.setTestMediaVolume(app);
		// Restoring after the test volume brings back the level set before it.
		SBUtil.setRestoreMediaVolume(app);
		assertEquals(max * 3 / 5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void databaseAppliesOneEQAcrossPresetsAndSavedOnes() {
		SoundBestDatabase db = new SoundBestDatabase(app);
		db.insertPresetEQ(TestPhone.eq("Rock", 18));
		TestPhone.saveEQs("Mine", "Yours");
		// Presets and saved EQs are counted in separate lists.
		assertEquals(1, db.getPresetList().size());
		assertEquals(2, db.getEQList().size());
		assertNull(db.getApplyEQ());

		db.updateApply(db.getPresetList().get(0));
		assertEquals("Rock", db.getApplyEQ().getTitle());
		db.updateApply(db.getEQ("Yours"));
		assertEquals("Yours", db.getApplyEQ().getTitle());
		// Applying a saved EQ clears the preset's flag, so one EQ at most is applied across both
		// lists.
		assertFalse(db.getPresetList().get(0).isApply());
		// Null clears the applied EQ entirely.
		db.updateApply(null);
		assertNull(db.getApplyEQ());
		db.close();
	}

	@Test
	public void databaseTitleLookupAndLatestInsert() {
		SoundBestDatabase db = new SoundBestDatabase(app);
		TestPhone.saveEQs("It's mine", "Other");
		// The title lookup ignores case and handles an apostrophe in the title.
		assertEquals("It's mine", db.getEQ("it's MINE").getTitle());
		assertNull(db.getEQ("Missing"));
		assertEquals("Other", db.getLatestInsertEQ().getTitle());
		db.deleteEQ(db.getEQ("Other"));
		// After the newest EQ is deleted, the latest insert is the one before it.
		assertEquals("It's mine", db.getLatestInsertEQ().getTitle());
		EQData stored = db.getEQ("It's mine");
		// saveEQs builds every EQ at level 16, and the stored dB graph matches that one.
		assertArrayEquals(TestPhone.eq("", 16).getRightDbGraph(), stored.getRightDbGraph());
		db.close();
	}

	@Test
	public void parcelRoundTrips() {
		// The artist is passed as null and comes back as "".
		MP3Data song = new MP3Data(7, "T", null, "Al", "/sdcard/Music/a.mp3", "/art.png", 3, 1000, 5, true);
		// The directory path is the song path without its last segment, and the directory name is
		// that path's last segment.
		assertEquals("/sdcard/Music", song.getDirpath());
		assertEquals("Music", song.getDirName());
		assertEquals("", song.getArtist());
		Parcel p = Parcel.obtain();
		song.writeToParcel(p, 0);
		// The parcel has to be rewound to 0 before reading it back.
		p.setDataPosition(0);
		MP3Data back = MP3Data.CREATOR.createFromParcel(p);
		assertEquals(7, back.getId());
		assertEquals("/sdcard/Music/a.mp3", back.getPath());
		assertEquals("Music", back.getDirName());
		assertEquals(1000, back.getDuration());
		assertTrue(back.isFavorite());
		assertEquals(5, back.getTrack());

		EQData eq = TestPhone.eq("Mine", 16);
		eq.setApply(true);
		p = Parcel.obtain();
		eq.writeToParcel(p, 0);
		p.setDataPosition(0);
		EQData eqBack = EQData.CREATOR.createFromParcel(p);
		assertEquals("Mine", eqBack.getTitle());
		assertTrue(eqBack.isApply());
		assertArrayEquals(eq.getLeft(), eqBack.getLeft());
		assertArrayEquals(eq.getRightGraph(), eqBack.getRightGraph());
		assertArrayEquals(eq.getLeftDbGraph(), eqBack.getLeftDbGraph());
	}

	@Test
	public void headsetReceiverSendsPlugAndPull() {
		List<Integer> got = new ArrayList<Integer>();
		// The handler callback records only each message's what.
		HeadsetReceiver receiver = new HeadsetReceiver(new Handler(Looper.getMainLooper(), msg -> got.add(msg.what)));
		receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		// The screen-on intent is not a headset plug, so it adds no message.
		receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		// Messages are posted to the main looper, so they reach the list only after idling.
		TestPhone.idle();
		assertEquals(List.of(10, 11), got);
	}

	private MediaPlaybackService serviceWithSongs() throws Exception {
		MediaPlaybackService service = TestPhone.setUp(tmp.getRoot(), false);
		// Loads the library into SBUtil's lists without any screen, so the service has a playing
		// list.
		SBUtil.updateMP3(app);
		return service;
	}

	@Test
	public void serviceMovesOnInOrderAndStopsAfterTheLastSong() throws Exception {
		MediaPlaybackService service = serviceWithSongs();
		SBUtil.sCurrent = 2;
		// sCurrent is set first, since the reload starts from it.
		service.reloadQueue();
		service.play();
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(2).getPath()));
		shadowOf(TestPhone.player()).invokeCompletionListener();
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(3).getPath()));
		assertEquals(SBUtil.mPlayingList.get(3).getId(), SBUtil.sCurrentId);
		shadowOf(TestPhone.player()).invokeCompletionListener();
		// Completion of the last song stops playback instead of wrapping around.
		assertFalse(service.isPlaying());

		service.pause();
		service.play();
		// After the stop, play restarts the last song, not the first.
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(3).getPath()));
	}

	@Test
	public void serviceEqualizerLevelsAreClampedAndOffWithoutAnEQ() throws Exception {
		MediaPlaybackService service = serviceWithSongs();
		service.setEqualizer(new int[] {30, 0, 12, 13, 11}, true);
		Equalizer eq = ReflectionHelpers.getField(service, "mEqualizer");
		assertTrue(eq.getEnabled());
		short[] levels = new short[5];
		for (short i = 0; i < 5; i++) {
			levels[i] = eq.getBandLevel(i);
		}
		// The expected levels put 12 at 0 and one step at 100, so 13 and 11 give ±100; 30 would be
		// 1800 but lands at 1200, matching the -1200 for 0.
		assertArrayEquals(new short[] {1200, -1200, 0, 100, -100}, levels);
		// The flag false turns the equalizer off even with levels given.
		service.setEqualizer(new int[] {13, 13, 13, 13, 13}, false);
		assertFalse(eq.getEnabled());
		// A null level array also leaves it off.
		service.setEqualizer(null, true);
		assertFalse(eq.getEnabled());
	}

	@Test
	public void serviceTestMusicLoopsUntilTheQueueIsReloaded() throws Exception {
		MediaPlaybackService service = serviceWithSongs();
		SBUtil.sCurrent = 1;
		service.setTestMusic();
		assertTrue(service.isPlaying());
		assertTrue(TestPhone.player().isLooping());
		service.stop();
		service.play();
		// A stop and play stay on the looping test music.
		assertTrue(TestPhone.player().isLooping());

		// Only reloadQueue leaves test music: play then takes song index 1 from sCurrent, without
		// looping.
		service.reloadQueue();
		service.play();
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(1).getPath()));
		assertFalse(TestPhone.player().isLooping());
	}
}
