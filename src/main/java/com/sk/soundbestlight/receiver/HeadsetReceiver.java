package com.sk.soundbestlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the screen's handler about the wired headset: message 10 when it is plugged in, 11 when it
 * is pulled out.
 */
public class HeadsetReceiver extends BroadcastReceiver {
	public static final int HEADSET_IN = 10;
	public static final int HEADSET_OUT = 11;

	private Handler mHandler;

	/**
	 * Messages go to the handler's own looper thread, not to the thread that delivers the
	 * broadcast.
	 */
	public HeadsetReceiver(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The state already known when a receiver registers is neither a plug nor a pull; acting on
		// it would make each new registration of the step screen report a pull again.
		if (isInitialStickyBroadcast() || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			return;
		}
		// The state is -1 when the extra is missing. Any state other than 0 or 1 sends no message.
		int state = intent.getIntExtra("state", -1);
		if (state == 1) {
			mHandler.sendEmptyMessage(HEADSET_IN);
		} else if (state == 0) {
			mHandler.sendEmptyMessage(HEADSET_OUT);
		}
	}
}
