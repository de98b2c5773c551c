/*
 * Robolectric tests drive the list activity through its song, folder, artist and album views,
 * playback from rows, the player screen, the back-to-exit path and the first-run intro. Every test
 * first resets app state and writes the songs through TestPhone.setUp, directly or through start,
 * and only then builds the activity with launch. Tests that need an EQ saved or the storage state
 * changed call the two separately and put that step in between. Helpers read views from the
 * activity field and idle the main looper after each click, so posted work has run before the
 * asserts.
 */
package com.sk.soundbestlight;

import static com.sk.soundbestlight.TestPhone.clickRow;
import static com.sk.soundbestlight.TestPhone.row;
import static com.sk.soundbestlight.TestPhone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.sk.soundbestlight.activity.SoundBestListActivity;
import com.sk.soundbestlight.activity.SoundBestPlayActivity;
import com.sk.soundbestlight.activity.SoundTestFirstActivity;
import com.sk.soundbestlight.data.MP3Data;
import com.sk.soundbestlight.db.SoundBestDatabase;
import com.sk.soundbestlight.util.SBUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import phone.MediaStoreProvider;

/** The list screen, playing from it, the player screen, leaving and the first run. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
	/**
	 * Holds the song files TestPhone.setUp writes; a fresh folder per test keeps songs from
	 * leaking between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by launch, and read by every helper below, so none of them may run before launch.
	 */
	private SoundBestListActivity activity;

	/**
	 * With empty true no song files are written, which is the no-music case.
	 */
	private SoundBestListActivity start(boolean empty) throws Exception {
		TestPhone.setUp(tmp.getRoot(), empty);
		return launch();
	}

	private SoundBestListActivity launch() {
		// setup() takes the activity through create, start and resume; the idle then runs work it
		// posted to the main looper, such as loading the list.
		activity = Robolectric.buildActivity(SoundBestListActivity.class).setup().get();
		TestPhone.idle();
		return activity;
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	private void click(int id) {
		// The idle lets handlers posted by the click switch views before the test asserts on them.
		activity.findViewById(id).performClick();
		TestPhone.idle();
	}

	/** the texts of a list's rows under id, after skip header rows */
	private String rows(ListView list, int skip, int id) {
		StringBuilder sb = new StringBuilder();
		// The adapter count includes header rows, so skip 1 drops the header a song list shows at
		// position 0; with four songs the loop reads positions 1 to 4.
		for (int i = skip; i < list.getAdapter().getCount(); i++) {
			// The separator goes in only once something is appended, so "a,b" never has a leading
			// comma.
			sb.append(sb.length() > 0 ? "," : "").append(text(row(list, i), id));
		}
		return sb.toString();
	}

	private void assertShown(int listId, String title) {
		// Visibility of the list and the title text together identify which of the screen's views
		// is showing.
		assertEquals(View.VISIBLE, list(listId).getVisibility());
		assertEquals(title, text(activity, R.id.TEXT_TITLE));
	}

	@Test
	public void libraryLoadsEverySongSortedByTitle() throws Exception {
		start(false);
		assertShown(R.id.LIST_SONG, "All songs");
		// SONGS writes "02 Beta" before "01 Gamma", so this order comes from sorting by title, not
		// from file order.
		assertEquals("01 Gamma,02 Beta,Alpha,Delta", rows(list(R.id.LIST_SONG), 1, R.id.SONG_TITLE));
		View first = row(list(R.id.LIST_SONG), 1);
		assertEquals("ArtistA", text(first, R.id.SONG_ARTIST));
		assertEquals("Album1", text(first, R.id.SONG_ALBUM));
		// Hidden as INVISIBLE, not GONE, which is what the assert compares against.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_no_music).getVisibility());
		assertTrue(activity.findViewById(R.id.BUTTON_CHANGE_PLAYER).isEnabled());
	}

	@Test
	public void noMusicShowsTheNoMusicViewAndDisablesThePlayer() throws Exception {
		start(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_music).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_list).getVisibility());
		assertFalse(activity.findViewById(R.id.BUTTON_CHANGE_PLAYER).isEnabled());

		// a library that refuses to be read, as without the storage permission, shows no music too
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				throw new SecurityException("no storage permission");
			}
		});
		launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_music).getVisibility());
	}

	@Test
	public void foldersOpenTheirSongsAndBackReturns() throws Exception {
		start(false);
		click(R.id.MENU_FOLDER_LIST);
		assertShown(R.id.LIST_FOLDER, "Folders");
		ListView folders = list(R.id.LIST_FOLDER);
		assertEquals("Album1,Album2,Album3", rows(folders, 0, R.id.FOLDER_TITLE));
		// Album1 holds two files in SONGS, giving "(2 songs)".
		assertEquals("(2 songs)", text(row(folders, 0), R.id.SONG_NUMBER));
		assertTrue(text(row(folders, 0), R.id.FOLDER_PATH).endsWith("ArtistA/Album1"));

		// The folder list has no header (rows skips 0), so position 0 is Album1.
		clickRow(folders, 0);
		assertShown(R.id.LIST_FOLDER_DETAIL, "Album1");
		assertEquals("01 Gamma,02 Beta", rows(list(R.id.LIST_FOLDER_DETAIL), 1, R.id.SONG_TITLE));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.BUTTON_BACK).getVisibility());

		click(R.id.BUTTON_BACK);
		assertShown(R.id.LIST_FOLDER, "Folders");
	}

	@Test
	public void artistsStepDownToAlbumsAndSongsAndBackUp() throws Exception {
		start(false);
		click(R.id.MENU_ARTIST);
		assertShown(R.id.LIST_ARTIST, "Artists");
		assertEquals("ArtistA,ArtistB", rows(list(R.id.LIST_ARTIST), 0, R.id.ARTIST_TITLE));

		clickRow(list(R.id.LIST_ARTIST), 0);
		assertShown(R.id.LIST_ARTIST_ALBUM, "ArtistA");
		assertEquals("Album1,Album2", rows(list(R.id.LIST_ARTIST_ALBUM), 1, R.id.ALBUM_TITLE));

		// Position 0 of this list is not an album row (rows start at 1), so position 1 is Album1;
		// position 0 opens all of the artist's songs, as shown further down.
		clickRow(list(R.id.LIST_ARTIST_ALBUM), 1);
		assertEquals(View.VISIBLE, list(R.id.LIST_ARTIST_ALBUM_SONG).getVisibility());
		// Row 0 of the album-song list is an info row carrying the album and artist, not a song.
		View info = row(list(R.id.LIST_ARTIST_ALBUM_SONG), 0);
		assertEquals("Album1", text(info, R.id.ALBUM_TITLE));
		assertEquals("ArtistA", text(info, R.id.SONG_ARTIST));
		assertEquals("01 Gamma,02 Beta", rows(list(R.id.LIST_ARTIST_ALBUM_SONG), 1, R.id.SONG_TITLE));

		// System back returns one level, just as BUTTON_BACK does below.
		activity.onBackPressed();
		assertShown(R.id.LIST_ARTIST_ALBUM, "ArtistA");
		clickRow(list(R.id.LIST_ARTIST_ALBUM), 0);
		assertShown(R.id.LIST_ARTIST_ALBUM_ALLSONG, "ArtistA");
		// This list shows titles under TEXT_SONG_TITLE rather than SONG_TITLE.
		assertEquals("01 Gamma,02 Beta,Alpha", rows(list(R.id.LIST_ARTIST_ALBUM_ALLSONG), 1, R.id.TEXT_SONG_TITLE));

		click(R.id.BUTTON_BACK);
		assertShown(R.id.LIST_ARTIST_ALBUM, "ArtistA");
		click(R.id.BUTTON_BACK);
		assertShown(R.id.LIST_ARTIST, "Artists");
	}

	@Test
	public void albumsOpenTheirSongsByTrack() throws Exception {
		start(false);
		click(R.id.MENU_ALBUM);
		assertShown(R.id.LIST_ALBUM, "Albums");
		assertEquals("Album1,Album2,Album3", rows(list(R.id.LIST_ALBUM), 0, R.id.ALBUM_TITLE));
		clickRow(list(R.id.LIST_ALBUM), 0);
		assertEquals(View.VISIBLE, list(R.id.LIST_ALBUM_SONG).getVisibility());
		assertEquals("01 Gamma,02 Beta", rows(list(R.id.LIST_ALBUM_SONG), 1, R.id.SONG_TITLE));
		// Track numbers come from the "01"/"02" title prefixes, and the songs are listed in that
		// order.
		assertEquals("01,02", rows(list(R.id.LIST_ALBUM_SONG), 1, R.id.SONG_NO));
	}

	@Test
	public void tappingASongPlaysThatListFromItWithTheAppliedEQ() throws Exception {
		// start cannot be used: the EQ has to be saved and applied in the database before the
		// activity launches.
		TestPhone.setUp(tmp.getRoot(), false);
		TestPhone.saveEQs("Mine");
		SoundBestDatabase db = new SoundBestDatabase(RuntimeEnvironment.getApplication());
		db.updateApply(db.getEQ("Mine"));
		db.close();
		launch();

		// With the header at position 0, list position 2 is playing-list index 1.
		clickRow(list(R.id.LIST_SONG), 2);
		MP3Data beta = SBUtil.mPlayingList.get(1);
		assertEquals("02 Beta", beta.getTitle());
		// The whole list of four songs becomes the playing list, with the tapped song as the
		// current index.
		assertEquals(4, SBUtil.mPlayingList.size());
		assertEquals(1, SBUtil.sCurrent);
		assertEquals(beta.getId(), SBUtil.sCurrentId);
		assertTrue(TestPhone.service.isPlaying());
		assertTrue(TestPhone.playsFile(beta.getPath()));
		// mEqualizer is a private field of the service, so it is read by reflection.
		Equalizer eq = ReflectionHelpers.getField(TestPhone.service, "mEqualizer");
		assertTrue(eq.getEnabled());
		// "Mine" is saved by saveEQs at level 16; with the mapping RulesTest asserts (12 gives 0,
		// each step 100), band 0 gets 400.
		assertEquals(400, eq.getBandLevel((short) 0));
	}

	@Test
	public void shufflePlaysFromTheFirstSongAndKeepsGoingAtRandom() throws Exception {
		start(false);
		// Position 0 is the header row; tapping it starts at song index 0, in shuffle as the test
		// name says.
		clickRow(list(R.id.LIST_SONG), 0);
		assertEquals(0, SBUtil.sCurrent);
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(0).getPath()));
		// in order the list would end after four songs; shuffled it goes on
		for (int i = 0; i < 4; i++) {
			shadowOf(TestPhone.player()).invokeCompletionListener();
		}
		assertTrue(TestPhone.service.isPlaying());
	}

	@Test
	public void playerScreenShowsThePlayingListAndPlays() throws Exception {
		start(false);
		click(R.id.BUTTON_CHANGE_PLAYER);
		Intent intent = TestPhone.nextStarted(activity);
		// Launch may first start the first-run intro, as the first-run test shows, so that intent
		// is skipped.
		if (intent.getComponent().getClassName().equals(SoundTestFirstActivity.class.getName())) {
			intent = TestPhone.nextStarted(activity);
		}
		assertEquals(SoundBestPlayActivity.class.getName(), intent.getComponent().getClassName());

		Activity player = Robolectric.buildActivity(SoundBestPlayActivity.class, intent).setup().get();
		ListView list = (ListView) player.findViewById(android.R.id.list);
		// The player's list has no header, so rows skips 0 and row indices equal playing-list
		// indices.
		assertEquals("01 Gamma,02 Beta,Alpha,Delta", rows(list, 0, R.id.SONG_TITLE));

		// no song tapped yet: Play starts the list's first song
		View play = player.findViewById(R.id.BUTTON_PLAY);
		assertFalse(play.isSelected());
		play.performClick();
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(0).getPath()));
		assertTrue(TestPhone.service.isPlaying());
		assertTrue(play.isSelected());
		// row() builds a fresh view each time, so its background shows the current state: the
		// playing row gets the select drawable, the others the gradient.
		assertEquals(R.drawable.list_artist_bg_select, shadowOf(row(list, 0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.list_artist_bg_gradate, shadowOf(row(list, 1).getBackground()).getCreatedFromResId());
		// A second click on Play pauses and clears the selected state.
		play.performClick();
		assertFalse(TestPhone.service.isPlaying());
		assertFalse(play.isSelected());

		// No header here, so position 3 is index 3.
		clickRow(list, 3);
		assertEquals(3, SBUtil.sCurrent);
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(3).getPath()));
		assertEquals(R.drawable.list_artist_bg_select, shadowOf(row(list, 3).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backOnATopListHintsThenPausesAndCloses() throws Exception {
		start(false);
		// A song is started first so that the pause on the second back can be checked.
		clickRow(list(R.id.LIST_SONG), 1);
		activity.onBackPressed();
		// The first back on a top-level list only shows a hint; the activity stays open.
		assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertFalse(TestPhone.service.isPlaying());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunStoresThePresetsAndClosesWhenTheIntroSavesNothing() throws Exception {
		start(false);
		SoundBestDatabase db = new SoundBestDatabase(activity);
		// Launching stores 12 presets, with "Flat" last at index 11.
		assertEquals(12, db.getPresetList().size());
		assertEquals("Flat", db.getPresetList().get(11).getTitle());
		db.close();
		Intent intro = TestPhone.nextStarted(activity);
		assertEquals(SoundTestFirstActivity.class.getName(), intro.getComponent().getClassName());
		// Cancelling the intro with no data makes the list activity finish.
		shadowOf(activity).receiveResult(intro, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unmountedStorageShowsTheDialogAndNoIntro() throws Exception {
		TestPhone.setUp(tmp.getRoot(), false);
		// Set after setUp and before launch, because the check runs when the activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		launch();
		assertEquals("External storage is not mounted.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No intro intent is started when storage is not mounted.
		assertNull(TestPhone.nextStarted(activity));
	}

	@Test
	public void savedEQMeansNoFirstRun() throws Exception {
		TestPhone.setUp(tmp.getRoot(), false);
		TestPhone.saveEQs("Mine");
		launch();
		assertNull(TestPhone.nextStarted(activity));
		// setUp cleared sEqData, and with a saved EQ the launch leaves it null.
		assertSame(null, SBUtil.sEqData);
	}
}
