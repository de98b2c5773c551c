package com.sk.soundbestlight.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sk.soundbestlight.service.IMediaPlaybackService;
import com.sk.soundbestlight.service.MediaPlaybackService;

/**
 * Binds the screens to the playback service and keeps the shared service proxy.
 */
public class MusicUtils {

	public interface Defs {
	}

	/**
	 * Set when a binding connects, cleared when the last binding is released.
	 */
	public static IMediaPlaybackService sService = null;

	/**
	 * Counts the tokens bound and not yet released.
	 */
	private static int sBindCount = 0;

	public static class ServiceToken {
		private Context mContext;
		private ServiceConnection mConnection;

		ServiceToken(Context context, ServiceConnection connection) {
			mContext = context;
			mConnection = connection;
		}
	}

	/**
	 * Starts and binds the service; the caller's connection hears of it after sService is set.
	 * Returns null when the binding fails.
	 */
	public static ServiceToken bindToService(Context context, final ServiceConnection callback) {
		Intent intent = new Intent(context, MediaPlaybackService.class);
		// Started as well as bound, because binding with flags 0 does not create the service. It
		// also keeps running after the screens unbind.
		context.startService(intent);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Set before the callback runs, so the callback can already use sService.
				sService = IMediaPlaybackService.Stub.asInterface(service);
				if (callback != null) {
					callback.onServiceConnected(name, service);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				if (callback != null) {
					callback.onServiceDisconnected(name);
				}
				// Cleared after the callback, so the callback still sees the old proxy.
				sService = null;
			}
		};
		if (!context.bindService(intent, connection, 0)) {
			// A failed bind is not counted. The null token makes unbindFromService() do nothing.
			return null;
		}
		sBindCount++;
		return new ServiceToken(context, connection);
	}

	public static void unbindFromService(ServiceToken token) {
		if (token == null) {
			return;
		}
		token.mContext.unbindService(token.mConnection);
		// sService is cleared only when the last token is released, so one screen unbinding does
		// not cut off another.
		if (--sBindCount == 0) {
			sService = null;
		}
	}

	/**
	 * Plays SBUtil.mPlayingList from SBUtil.sCurrent with the applied EQ, if any.
	 */
	public static void playAll(Context context) {
		// Requires sService to be connected.
		try {
			// Reloading first drops the loaded source, so play() opens the song at SBUtil.sCurrent
			// instead of resuming.
			sService.reloadQueue();
			sService.setEqualizer(SBUtil.convertEQArray(context, SBUtil.sEqData), SBUtil.sEqData != null);
			sService.play();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
