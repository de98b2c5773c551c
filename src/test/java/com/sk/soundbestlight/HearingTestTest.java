/*
 * Robolectric tests for the hearing-test flow: the intro and step screens with their headset gate,
 * the timed tone test, the audiogram and EQ result screens, and the large-screen forms of the
 * result views. Each test runs TestPhone.setUp on a fresh temporary folder. Headset changes come
 * through Device.plugHeadset and calls through the TelephonyManager shadow, and both take effect
 * after an idle. open remembers the last controller it built, so a test can destroy that screen
 * and then check what its teardown undid, such as registered receivers or the music volume.
 */
package com.sk.soundbestlight;

import static com.sk.soundbestlight.TestPhone.nextStarted;
import static com.sk.soundbestlight.TestPhone.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.sk.soundbestlight.activity.SoundBestListActivity;
import com.sk.soundbestlight.activity.SoundEQDetailActivity;
import com.sk.soundbestlight.activity.SoundInfoActivity;
import com.sk.soundbestlight.activity.SoundTestActivity;
import com.sk.soundbestlight.activity.SoundTestFirstActivity;
import com.sk.soundbestlight.activity.SoundTestPlayActivity;
import com.sk.soundbestlight.activity.SoundTestResultGraphActivity;
import com.sk.soundbestlight.activity.SoundTestResultSettingActivity;
import com.sk.soundbestlight.activity.SoundTestStepActivity;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.receiver.HeadsetReceiver;
import com.sk.soundbestlight.view.ResultEqualizerHighView;
import com.sk.soundbestlight.view.ResultEqualizerView;
import com.sk.soundbestlight.view.ResultGraphHighView;
import com.sk.soundbestlight.view.ResultGraphView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import phone.Device;

/** The test steps, the hearing test, its results, and large screens. */
@RunWith(RobolectricTestRunner.class)
public class HearingTestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		TestPhone.setUp(tmp.getRoot(), false);
	}

	/**
	 * Controller of the most recently opened screen.
	 */
	private ActivityController<? extends Activity> last;

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		last = controller;
		TestPhone.idle();
		return controller.get();
	}

	private static void assertOpened(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void stepsNeedAHeadsetBeforeTheTestStarts() {
		// Next on the intro opens the steps screen and finishes the intro.
		Activity intro = open(SoundTestFirstActivity.class, null);
		intro.findViewById(R.id.BTN_NEXT).performClick();
		Intent toSteps = nextStarted(intro);
		assertOpened(SoundTestStepActivity.class, toSteps);
		assertTrue(intro.isFinishing());

		// Unplugged before the steps screen opens, so step 2 starts with Next disabled.
		Device.plugHeadset(false);
		Activity steps = open(SoundTestStepActivity.class, toSteps);
		View next = steps.findViewById(R.id.BTN_NEXT);
		assertEquals(steps.getString(R.string.text_test_step1), text(steps, R.id.TEXT_COMMENT));
		next.performClick();
		assertEquals(steps.getString(R.string.text_test_step2), text(steps, R.id.TEXT_COMMENT));
		assertFalse(next.isEnabled());
		// Plugging and pulling the headset enable and disable Next while step 2 is shown.
		Device.plugHeadset(true);
		TestPhone.idle();
		assertTrue(next.isEnabled());
		Device.plugHeadset(false);
		TestPhone.idle();
		assertFalse(next.isEnabled());
		Device.plugHeadset(true);
		TestPhone.idle();
		// pulling the headset keeps the one receiver, and it goes with the screen
		assertEquals(1, headsetReceivers());

		// Step 3 turns Next into the start button.
		next.performClick();
		assertEquals(steps.getString(R.string.text_test_step3), text(steps, R.id.TEXT_COMMENT));
		assertEquals(R.drawable.btn_test_start_selector, shadowOf(next.getBackground()).getCreatedFromResId());
		// Starting opens the test screen and finishes the steps screen.
		next.performClick();
		assertOpened(SoundTestActivity.class, nextStarted(steps));
		assertTrue(steps.isFinishing());
		// Destroying the steps screen must unregister its receiver.
		last.destroy();
		assertEquals(0, headsetReceivers());
	}

	/**
	 * Counts HeadsetReceiver instances among all receivers registered on the application.
	 */
	private static long headsetReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.broadcastReceiver instanceof HeadsetReceiver).count();
	}

	@Test
	public void aStepExtraOpensOnStepTwoAndInfoOpensAndCloses() {
		// The "step" extra 2 opens directly on step 2, the headset step.
		Activity steps = open(SoundTestStepActivity.class, new Intent().putExtra("step", 2));
		assertEquals(steps.getString(R.string.text_test_step2), text(steps, R.id.TEXT_COMMENT));
		Device.plugHeadset(false);
		TestPhone.idle();
		assertFalse(steps.findViewById(R.id.BTN_NEXT).isEnabled());

		// The info button starts the info screen, and its close button finishes it.
		steps.findViewById(R.id.btn_popup_info).performClick();
		Intent toInfo = nextStarted(steps);
		assertOpened(SoundInfoActivity.class, toInfo);
		Activity info = open(SoundInfoActivity.class, toInfo);
		info.findViewById(R.id.btn_popup_close).performClick();
		assertTrue(info.isFinishing());
	}

	/** Runs the hearing test, pressing Listen on every tone or on none, until it opens a screen. */
	private Intent runTest(boolean hearAll) {
		Activity test = open(SoundTestActivity.class, null);
		View listen = test.findViewById(R.id.BTN_LISTEN);
		Intent result = null;
		// Each round waits 2500 ms of clock for the next tone; the limit of 100 rounds ends the
		// loop if no screen ever opens.
		for (int tone = 0; tone < 100 && result == null; tone++) {
			assertTrue(listen.isEnabled());
			if (hearAll) {
				// A press disables Listen until the next tone, so each tone takes at most one
				// answer.
				listen.performClick();
				assertFalse(listen.isEnabled());
			}
			TestPhone.idleFor(2500);
			result = nextStarted(test);
		}
		assertTrue(test.isFinishing());
		return result;
	}

	@Test
	public void hearingTestResultsComeFromTheAnswers() {
		// Hearing every tone gives graph values of 0 and flat bands of 12.
		Intent result = runTest(true);
		assertOpened(SoundTestResultGraphActivity.class, result);
		EQData eq = result.getParcelableExtra(SBPConst.KEY_EQDATA);
		assertArrayEquals(new int[6], eq.getLeftGraph());
		assertArrayEquals(new int[6], eq.getRightGraph());
		// The dB graph has six points, while each EQ side has five bands.
		assertArrayEquals(new int[] {12, 12, 12, 12, 12, 12}, eq.getLeftDbGraph());
		assertArrayEquals(new int[] {12, 12, 12, 12, 12}, eq.getRight());

		// Hearing no tone gives 70 on every graph point and the top value, 24, on every band.
		EQData deaf = runTest(false).getParcelableExtra(SBPConst.KEY_EQDATA);
		assertArrayEquals(new int[] {70, 70, 70, 70, 70, 70}, deaf.getRightGraph());
		assertArrayEquals(new int[] {24, 24, 24, 24, 24}, deaf.getLeft());
	}

	@Test
	public void closingPullingTheHeadsetOrACallStopsWithNoResults() {
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Starts at volume 7; the test screen lowers music to 1 while open and restores 7 once
		// destroyed.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		Activity closed = open(SoundTestActivity.class, null);
		assertEquals(1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		closed.findViewById(R.id.btn_popup_close).performClick();
		// the phone destroys the closed screen before the next check would come
		last.destroy();
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Waiting past a tone interval shows the closed screen starts nothing more.
		TestPhone.idleFor(2500);
		assertTrue(closed.isFinishing());
		assertNull(nextStarted(closed));

		Activity unplugged = open(SoundTestActivity.class, null);
		// Pulling the headset sends the user back to step 2 of the steps screen.
		Device.plugHeadset(false);
		TestPhone.idle();
		Intent back = nextStarted(unplugged);
		assertOpened(SoundTestStepActivity.class, back);
		assertEquals(2, back.getIntExtra("step", 0));
		TestPhone.idleFor(2500);
		// After that hand-off, no further screen is started when the next tone is due.
		assertNull(nextStarted(unplugged));
		last.destroy();
		// Plugged back in so the next screen starts with a headset.
		Device.plugHeadset(true);

		Activity called = open(SoundTestActivity.class, null);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call sends the user back to the steps screen and finishes the test.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		TestPhone.idle();
		assertOpened(SoundTestStepActivity.class, nextStarted(called));
		assertTrue(called.isFinishing());
	}

	@Test
	public void resultsShowTheAudiogramThenTheEQThenTestPlay() {
		EQData eq = TestPhone.eq("", 16);
		Activity graph = open(SoundTestResultGraphActivity.class, new Intent().putExtra(SBPConst.KEY_EQDATA, eq));
		// The first left point's y is 50 + 10 * 193 / 70 = 77 with integer division.
		Point[] left = ReflectionHelpers.getField((ResultGraphView) graph.findViewById(R.id.GRAPH), "mLeft");
		assertEquals(50 + 10 * 193 / 70, left[0].y);
		graph.findViewById(R.id.BTN_NEXT).performClick();
		Intent toSetting = nextStarted(graph);
		assertOpened(SoundTestResultSettingActivity.class, toSetting);

		Activity setting = open(SoundTestResultSettingActivity.class, toSetting);
		assertTrue(setting.findViewById(R.id.EQUALIZER) instanceof ResultEqualizerView);
		// Each band's marker column must sit at its parent's top left and fill its width.
		assertBandsFillTheirColumns(setting.findViewById(R.id.EQUALIZER));
		setting.findViewById(R.id.BTN_NEXT).performClick();
		Intent toPlay = nextStarted(setting);
		assertOpened(SoundTestPlayActivity.class, toPlay);
		// The EQ reaches test play unchanged through the two result screens.
		EQData passed = toPlay.getParcelableExtra(SBPConst.KEY_EQDATA);
		assertArrayEquals(eq.getLeftGraph(), passed.getLeftGraph());
		assertArrayEquals(eq.getLeft(), passed.getLeft());
	}

	/** each band's markers stand at the top left of the column that holds its bars */
	private static void assertBandsFillTheirColumns(View equalizer) {
		// Reads the private marker array of the equalizer view, one ImageView per band.
		ImageView[] markers = ReflectionHelpers.getField(equalizer, "mBandLeft");
		for (ImageView marker : markers) {
			View band = (View) marker.getParent();
			assertEquals(0, band.getLeft());
			assertEquals(0, band.getTop());
			assertEquals(((View) band.getParent()).getWidth(), band.getWidth());
		}
	}

	/**
	 * Large landscape qualifiers, under which the result screens use the High views.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
	public void largeScreensUseTheHighViews() {
		// Opening the list screen under these qualifiers must leave SBPConst.ISLARGE true before
		// the result screens open.
		open(SoundBestListActivity.class, null);
		assertTrue(SBPConst.ISLARGE);
		Intent withEQ = new Intent().putExtra(SBPConst.KEY_EQDATA, TestPhone.eq("", 16));
		Activity graph = open(SoundTestResultGraphActivity.class, withEQ);
		assertTrue(graph.findViewById(R.id.GRAPH) instanceof ResultGraphHighView);
		// a graph drawn before it has its points draws only its background
		new ResultGraphHighView(graph, null).draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
		View equalizer = open(SoundTestResultSettingActivity.class, withEQ).findViewById(R.id.EQUALIZER);
		assertTrue(equalizer instanceof ResultEqualizerHighView);
		assertBandsFillTheirColumns(equalizer);
		// The detail screen needs a saved EQ to show its graph.
		TestPhone.saveEQs("Mine");
		assertTrue(open(SoundEQDetailActivity.class, null).findViewById(R.id.GRAPH) instanceof ResultGraphHighView);
	}
}
