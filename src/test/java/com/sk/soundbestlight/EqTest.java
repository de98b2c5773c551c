/*
 * Robolectric tests that drive the EQ screens (test play, save, My EQ, the EQ detail and its
 * preview) and check their effects in three places: the database, SBUtil.sEqData, and the playback
 * service's Equalizer and MediaPlayer. Each test runs TestPhone.setUp on a fresh temporary folder
 * and binds the service before any screen opens. It keeps its own SoundBestDatabase handle to
 * seed, read and delete EQs. After each open or click, TestPhone.idle runs before the assertions.
 * Most screen hand-offs are checked on the Intent that a screen starts, and the next screen is
 * built only where a test needs it.
 */
package com.sk.soundbestlight;

import static com.sk.soundbestlight.TestPhone.clickRow;
import static com.sk.soundbestlight.TestPhone.nextStarted;
import static com.sk.soundbestlight.TestPhone.row;
import static com.sk.soundbestlight.TestPhone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.sk.soundbestlight.activity.SoundEQDetailActivity;
import com.sk.soundbestlight.activity.SoundEQPreviewActivity;
import com.sk.soundbestlight.activity.SoundEQSelectActivity;
import com.sk.soundbestlight.activity.SoundTestPlayActivity;
import com.sk.soundbestlight.activity.SoundTestSaveActivity;
import com.sk.soundbestlight.activity.SoundTestStepActivity;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.db.SoundBestDatabase;
import com.sk.soundbestlight.util.SBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/** Test play, saving, My EQ, the EQ detail and its preview. */
@RunWith(RobolectricTestRunner.class)
public class EqTest {
	/**
	 * Gives each test its own folder, which is handed to TestPhone.setUp.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SoundBestDatabase db;

	@Before
	public void setUp() throws Exception {
		TestPhone.setUp(tmp.getRoot(), false);
		// Later steps read TestPhone.service and its player, so binding comes before any screen is
		// built.
		TestPhone.bind();
		// A separate handle on the app's database, closed in tearDown.
		db = new SoundBestDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * setup() takes the screen through create, start and resume; the idle then lets work posted by
	 * those steps run before the caller asserts.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		TestPhone.idle();
		return activity;
	}

	/**
	 * The click runs synchronously, and the idle then lets what it posted finish.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		TestPhone.idle();
	}

	/**
	 * Compares class names, so the started Intent must carry an explicit component.
	 */
	private static void assertOpened(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Reads the service's private mEqualizer field, which stays null until setEqualizer is first
	 * called.
	 */
	private static Equalizer equalizer() {
		return ReflectionHelpers.getField(TestPhone.service, "mEqualizer");
	}

	/**
	 * True only when the service is playing, the player loops, and its data source is the raw test
	 * resource, which is the state that MediaPlaybackService.setTestMusic leaves.
	 */
	private static boolean playsTestMusic() {
		Context app = RuntimeEnvironment.getApplication();
		return TestPhone.service.isPlaying() && TestPhone.player().isLooping() && DataSource.toDataSource(app,
				Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.test))
				.equals(shadowOf(TestPhone.player()).getDataSource());
	}

	/**
	 * Presses the positive button of the most recent dialog, which is the delete confirmation in
	 * these tests.
	 */
	private static void confirmDelete() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestPhone.idle();
	}

	/**
	 * KEY_EQINDEX picks the saved EQ a detail or preview screen opens on; with A, B and C saved,
	 * index 1 shows B.
	 */
	private static Intent withIndex(int index) {
		return new Intent().putExtra(SBPConst.KEY_EQINDEX, index);
	}

	@Test
	public void testPlayPlaysTheMusicWithTheMeasuredEQ() {
		// Fills SBUtil.mPlayingList, which the playing-list checks at the end of this test read.
		SBUtil.updateMP3(RuntimeEnvironment.getApplication());
		Activity play = open(SoundTestPlayActivity.class, new Intent().putExtra(SBPConst.KEY_EQDATA, TestPhone.eq("", 16)));
		assertTrue(playsTestMusic());
		assertTrue(equalizer().getEnabled());
		// Band level 16 goes through setEqualizer as (16 - 12) * 100 = 400.
		assertEquals(400, equalizer().getBandLevel((short) 4));
		assertEquals("EQ on", text(play, R.id.text_test_switch));

		// The switch toggles the service's equalizer and its label; turning it back on puts the EQ
		// in force for the rest of the test.
		click(play, R.id.btn_test_switch);
		assertFalse(equalizer().getEnabled());
		assertEquals("EQ off", text(play, R.id.text_test_switch));
		assertEquals(0.4f, play.getWindow().getAttributes().screenBrightness, 0);
		click(play, R.id.btn_test_switch);
		assertTrue(equalizer().getEnabled());

		// The first press pauses the test music and the second resumes it.
		click(play, R.id.btn_test_play);
		assertFalse(TestPhone.service.isPlaying());
		click(play, R.id.btn_test_play);
		assertTrue(TestPhone.service.isPlaying());

		TelephonyManager tm = (TelephonyManager) play.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses the music and unselects the play button.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		TestPhone.idle();
		assertFalse(TestPhone.service.isPlaying());
		assertFalse(play.findViewById(R.id.btn_test_play).isSelected());

		// Resumes before Next, so the check that follows shows that Next itself stops the music.
		click(play, R.id.btn_test_play);
		click(play, R.id.btn_next);
		assertFalse(TestPhone.service.isPlaying());
		Intent save = nextStarted(play);
		assertOpened(SoundTestSaveActivity.class, save);
		// The EQ was left on, and the save screen receives that as isApply.
		assertTrue(save.getBooleanExtra("isApply", false));
		// the queue is the playing list again
		TestPhone.service.play();
		// Song 0 of the playing list, not the test resource, shows the service's queue was
		// reloaded.
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(0).getPath()));

		// so it is after closing with the music paused
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Activity paused = open(SoundTestPlayActivity.class, new Intent().putExtra(SBPConst.KEY_EQDATA, TestPhone.eq("", 16)));
		// Pausing first covers closing the popup while nothing is playing.
		click(paused, R.id.btn_test_play);
		click(paused, R.id.btn_popup_close);
		TestPhone.service.play();
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(0).getPath()));
	}

	/**
	 * Saves through the save screen with the given title and apply flag, and returns the screen so
	 * callers can check whether it finished.
	 */
	private Activity save(String title, boolean apply) {
		Activity save = open(SoundTestSaveActivity.class,
				new Intent().putExtra(SBPConst.KEY_EQDATA, TestPhone.eq("", 16)).putExtra("isApply", apply));
		((EditText) save.findViewById(R.id.text_save)).setText(title);
		click(save, R.id.btn_save);
		return save;
	}

	@Test
	public void saveStoresTheEQUnderAFreeTitle() {
		Activity first = open(SoundTestSaveActivity.class, new Intent().putExtra(SBPConst.KEY_EQDATA, TestPhone.eq("", 16)));
		// The title box starts out filled with today's date in yyyy.MM.dd form.
		assertEquals(DateFormat.format("yyyy.MM.dd", new Date()).toString(), text(first, R.id.text_save));

		// An empty title keeps the screen open and stores nothing.
		assertFalse(save("", true).isFinishing());
		assertEquals(0, db.getEQList().size());

		// A repeated title gets a numbered suffix: the second "Mine" is stored as Mine(1) and the
		// third as Mine(2), giving three rows.
		assertTrue(save("Mine", true).isFinishing());
		save("Mine", false);
		save("Mine", false);
		assertEquals(3, db.getEQList().size());
		assertEquals("Mine(2)", db.getLatestInsertEQ().getTitle());
		// Only the first save had apply true, so it stays the applied EQ in both the database and
		// SBUtil.sEqData.
		assertEquals("Mine", db.getApplyEQ().getTitle());
		assertEquals("Mine", SBUtil.sEqData.getTitle());
		// Mine(1) stores the same band values, 16, as the EQ passed to the screen.
		assertEquals(16, db.getEQ("Mine(1)").getLeft()[0]);
	}

	@Test
	public void myEQAppliesOneEQAcrossBothLists() {
		// Seeds two presets and two saved EQs so both lists have rows to tap.
		db.insertPresetEQ(TestPhone.eq("Rock", 18));
		db.insertPresetEQ(TestPhone.eq("Flat", 12));
		TestPhone.saveEQs("Mine", "Yours");
		ActivityController<SoundEQSelectActivity> controller = Robolectric.buildActivity(SoundEQSelectActivity.class).setup();
		Activity select = controller.get();
		TestPhone.idle();
		ListView presets = (ListView) select.findViewById(R.id.list_preset);
		ListView eqs = (ListView) select.findViewById(R.id.list_eq);
		assertEquals("Rock", text(row(presets, 0), R.id.EQ_ROW_TITLE));
		assertEquals("Yours", text(row(eqs, 1), R.id.EQ_ROW_TITLE));

		// Tapping a saved row applies it in the database, in SBUtil.sEqData and on the service's
		// equalizer, and shows its check mark.
		clickRow(eqs, 1);
		assertEquals("Yours", db.getApplyEQ().getTitle());
		assertEquals("Yours", SBUtil.sEqData.getTitle());
		assertTrue(equalizer().getEnabled());
		assertEquals(View.VISIBLE, row(eqs, 1).findViewById(R.id.EQ_CHECK).getVisibility());

		// Only one EQ is applied across both lists: tapping a preset hides the saved row's check.
		// Rock's 18 gives (18 - 12) * 100 = 600 on band 0.
		clickRow(presets, 0);
		assertEquals("Rock", db.getApplyEQ().getTitle());
		assertEquals(600, equalizer().getBandLevel((short) 0));
		assertEquals(View.GONE, row(eqs, 1).findViewById(R.id.EQ_CHECK).getVisibility());
		assertEquals(View.VISIBLE, row(presets, 0).findViewById(R.id.EQ_CHECK).getVisibility());

		// Tapping the applied row again clears it everywhere and turns the equalizer off.
		clickRow(presets, 0);
		assertNull(db.getApplyEQ());
		assertNull(SBUtil.sEqData);
		assertFalse(equalizer().getEnabled());

		// The row's view button opens the detail screen with that row's index.
		row(eqs, 1).findViewById(R.id.EQ_ROW_VIEW_BTN).performClick();
		Intent detail = nextStarted(select);
		assertOpened(SoundEQDetailActivity.class, detail);
		assertEquals(1, detail.getIntExtra(SBPConst.KEY_EQINDEX, -1));
		// back from the detail, a tap still reaches the service
		controller.pause().stop().restart().resume();
		TestPhone.idle();
		clickRow(eqs, 0);
		assertTrue(equalizer().getEnabled());

		// Starts the test music so the next check shows that Add stops it before opening the steps
		// screen.
		TestPhone.service.setTestMusic();
		click(select, R.id.btn_eq_add);
		assertFalse(TestPhone.service.isPlaying());
		assertOpened(SoundTestStepActivity.class, nextStarted(select));
	}

	@Test
	public void detailPagesThroughTheSavedEQsAndDeletes() {
		// Three saved EQs become three flipper pages.
		TestPhone.saveEQs("A", "B", "C");
		Activity detail = open(SoundEQDetailActivity.class, withIndex(1));
		ViewFlipper flipper = (ViewFlipper) detail.findViewById(R.id.flipper);
		assertEquals(3, flipper.getChildCount());
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("B", text(detail, R.id.text_eq_title));
		assertEquals("A", text(detail, R.id.text_eq_prev));
		assertEquals("C", text(detail, R.id.text_eq_next));

		// Two Next presses from page 1 stop at page 2, the last page, whose next label reads None.
		click(detail, R.id.view_eq_next);
		click(detail, R.id.view_eq_next);
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals("C", text(detail, R.id.text_eq_title));
		assertEquals("None", text(detail, R.id.text_eq_next));
		// Paging back stops at page 0, whose previous label reads None.
		click(detail, R.id.view_eq_prev);
		click(detail, R.id.view_eq_prev);
		assertEquals("A", text(detail, R.id.text_eq_title));
		assertEquals("None", text(detail, R.id.text_eq_prev));

		// Page 0's buttons switch between the setting view and the graph view; the graph is kept
		// INVISIBLE rather than GONE.
		View page = flipper.getChildAt(0);
		page.findViewById(R.id.btn_change_view_setting).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_setting).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.view_graph).getVisibility());
		assertEquals("Your EQ setting", text(detail, R.id.text_detail));
		page.findViewById(R.id.btn_change_view_graph).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_graph).getVisibility());

		// The preview is started with the index of the page shown, 0 after paging back to A.
		click(detail, R.id.btn_eq_detail_preview);
		Intent preview = nextStarted(detail);
		assertOpened(SoundEQPreviewActivity.class, preview);
		assertEquals(0, preview.getIntExtra(SBPConst.KEY_EQINDEX, -1));

		// Deleting goes through a confirmation dialog and removes the shown EQ, A.
		click(detail, R.id.btn_eq_detail_del);
		confirmDelete();
		assertNull(db.getEQ("A"));
		assertEquals(2, db.getEQList().size());

		// With two EQs left, the delete button shows. After B is deleted straight from the
		// database, a detail opened without an index hides it.
		Activity two = open(SoundEQDetailActivity.class, withIndex(0));
		assertEquals(View.VISIBLE, two.findViewById(R.id.btn_eq_detail_del).getVisibility());
		db.deleteEQ(db.getEQ("B"));
		assertEquals(View.INVISIBLE, open(SoundEQDetailActivity.class, null).findViewById(R.id.btn_eq_detail_del).getVisibility());
	}

	/** Opens the screen that from started, and stops from as the phone does when it is covered. */
	private static <T extends Activity> ActivityController<T> openNext(ActivityController<?> from, Class<T> screen) {
		Intent intent = nextStarted(from.get());
		assertOpened(screen, intent);
		ActivityController<T> next = Robolectric.buildActivity(screen, intent).setup();
		// The old screen pauses and stops only after the next one is set up.
		from.pause().stop();
		TestPhone.idle();
		return next;
	}

	@Test
	public void previewSwitchesTheEQAndReturnsToTheDetail() {
		// Three saved EQs, so row 1 is B and the preview can page forward to C.
		TestPhone.saveEQs("A", "B", "C");
		// My EQ -> row button -> detail -> Preview, each screen stopping as the next opens
		ActivityController<SoundEQSelectActivity> select = Robolectric.buildActivity(SoundEQSelectActivity.class).setup();
		TestPhone.idle();
		row((ListView) select.get().findViewById(R.id.list_eq), 1).findViewById(R.id.EQ_ROW_VIEW_BTN).performClick();
		ActivityController<SoundEQDetailActivity> detailScreen = openNext(select, SoundEQDetailActivity.class);
		click(detailScreen.get(), R.id.btn_eq_detail_preview);
		ActivityController<SoundEQPreviewActivity> previewScreen = openNext(detailScreen, SoundEQPreviewActivity.class);
		Activity preview = previewScreen.get();
		// The preview starts the test music, with the EQ off until it is switched on.
		assertTrue(playsTestMusic());
		assertEquals("B", text(preview, R.id.text_eq_title));
		assertEquals("EQ off", text(preview, R.id.text_eq_switch));

		// Switching on applies B everywhere, and switching off clears it again.
		click(preview, R.id.btn_eq_onoff);
		assertEquals("B", db.getApplyEQ().getTitle());
		assertEquals("B", SBUtil.sEqData.getTitle());
		assertTrue(equalizer().getEnabled());
		assertEquals("EQ on", text(preview, R.id.text_eq_switch));
		click(preview, R.id.btn_eq_onoff);
		assertNull(db.getApplyEQ());
		assertNull(SBUtil.sEqData);
		assertFalse(equalizer().getEnabled());

		click(preview, R.id.view_eq_next);
		assertEquals("C", text(preview, R.id.text_eq_title));
		assertEquals("None", text(preview, R.id.text_eq_next));
		// The image toggle pauses and then resumes the test music.
		click(preview, R.id.image_eq_onoff);
		assertFalse(TestPhone.service.isPlaying());
		click(preview, R.id.image_eq_onoff);

		// Back stops the music, opens the detail at the index now shown (2, C) and finishes the
		// preview.
		click(preview, R.id.btn_back);
		assertFalse(TestPhone.service.isPlaying());
		Intent detail = nextStarted(preview);
		assertOpened(SoundEQDetailActivity.class, detail);
		assertEquals(2, detail.getIntExtra(SBPConst.KEY_EQINDEX, -1));
		assertTrue(preview.isFinishing());
		// a call after the preview has closed leaves the music playing
		previewScreen.pause().stop().destroy();
		// Restarts the test music after the preview is destroyed, so the ringing check below tests
		// only the closed preview.
		TestPhone.service.setTestMusic();
		TelephonyManager tm = (TelephonyManager) preview.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		TestPhone.idle();
		assertTrue(TestPhone.service.isPlaying());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// deleting the last EQ lands on the detail of the one before
		Activity deleting = open(SoundEQPreviewActivity.class, withIndex(2));
		// Deleting from the preview uses the same confirmation as the detail screen.
		click(deleting, R.id.btn_eq_detail_del);
		confirmDelete();
		assertNull(db.getEQ("C"));
		// Opens the detail Intent the preview started after the delete.
		Activity before = open(SoundEQDetailActivity.class, nextStarted(deleting));
		assertEquals("B", text(before, R.id.text_eq_title));
	}

	@Test
	public void previewLeavesMusicThatWasAlreadyPlaying() {
		// A song from the playing list is already playing before the preview opens.
		TestPhone.saveEQs("A");
		SBUtil.updateMP3(RuntimeEnvironment.getApplication());
		TestPhone.service.reloadQueue();
		TestPhone.service.play();
		Activity preview = open(SoundEQPreviewActivity.class, null);
		// The song playing is still from the playing list, so the preview did not switch to the
		// test music.
		assertTrue(TestPhone.playsFile(SBUtil.mPlayingList.get(0).getPath()));
		click(preview, R.id.btn_back);
		assertTrue(TestPhone.service.isPlaying());
	}
}
