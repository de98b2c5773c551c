package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.provider.MediaStore;

import com.sk.soundbestlight.service.MediaPlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Stand-in for the phone around the app, the parts Android itself gives it and Robolectric does
 * not: a media library (MediaStoreProvider on musicDir), mounted external storage, the phone-state
 * permission, a wired headset plugged in, a MediaPlayer that takes any source (each plays for
 * SONG_MS), binding to MediaPlaybackService (unbinding does not call onServiceDisconnected, as on
 * the phone), and background tasks run in order. The start and the tests share it.
 */
public class Device {
	public static final int SONG_MS = 180000;

	/** Sets the phone up and returns the playback service that bindService hands out. */
	public static MediaPlaybackService setUp(String musicDir) {
		if (musicDir != null) {
			System.setProperty("music.dir", musicDir);
		} else {
			System.clearProperty("music.dir");
		}
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		plugHeadset(true);

		// Every source reports SONG_MS, whatever the file, unlike a real MediaPlayer, which reads
		// the length from the file itself.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaPlaybackService.class), service.onBind(null));
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return service;
	}

	/** Plugs the wired headset in or pulls it out, as the phone tells the apps. */
	public static void plugHeadset(boolean in) {
		Application app = RuntimeEnvironment.getApplication();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(in);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0));
	}
}
