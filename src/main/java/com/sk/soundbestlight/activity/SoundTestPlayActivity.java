/*
 * Plays the test track with the equalizer built from the test result, and lets the user switch
 * that equalizer on and off before moving on to save it. onCreate reads the EQData extra and wires
 * the buttons. It then pushes the converted equalizer array to the shared MusicUtils.sService and
 * loads the test music. A PhoneStateListener posts RECEIVE_CALL to mHandler on ringing or
 * off-hook, so playback stops and the play button is reset. Leaving by Next, Close, Back or a
 * returned result all pass through the same stop, unloop and reloadQueue sequence.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.util.MusicUtils;
import com.sk.soundbestlight.util.SBUtil;

/**
 * Test 완료 후 이어들었을때
 *
 */
public class SoundTestPlayActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes handled by mHandler; RECEIVE_CALL is posted by UserPhoneStateListener.
	 */
	private final int CHECK_MSG = 0;
	private final int RECEIVE_CALL = 12;
	private ImageButton btn_info, btn_close;
	private Button btn_play, btn_next, btn_switch;
	private TextView text_switch;
	private LinearLayout mMyEQView;
	private EQData mEqData;
	private int[] arrEQ;
	/**
	 * isApply tracks whether the equalizer is switched on; it is sent to the service with arrEQ
	 * and forwarded to the save screen.
	 */
	private boolean isSave, isApply;
	private UserPhoneStateListener mPhoneStateListener;
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case CHECK_MSG:
				// Drops any other pending CHECK_MSG so a queued duplicate does not repeat the
				// check.
				removeMessages(CHECK_MSG);
				try {
					// 음악이 플레이 중인지 검사하여
					// 플레이 중일 시 음악 정지 루핑 정지
					if (MusicUtils.sService.isPlaying()) {
						MusicUtils.sService.stop();
						MusicUtils.sService.setLooping(false);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case RECEIVE_CALL:
				try {
					MusicUtils.sService.stop();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Deselecting keeps the play button in line with the stopped service, so the next
				// tap takes the play() branch in onClick.
				btn_play.setSelected(false);
				break;
			default:
				super.handleMessage(m);
				break;
			}
		}
	};
	private class UserPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Both ringing and off-hook trigger a stop; the idle state is ignored.
			if (state == TelephonyManager.CALL_STATE_RINGING
					|| state == TelephonyManager.CALL_STATE_OFFHOOK) {
				mHandler.sendEmptyMessage(RECEIVE_CALL);
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest_play);
		// Order matters: initEQ needs mEqData from initValues, and initViews sets isApply to true
		// before initEQ sends it to the service.
		initValues();
		initViews();
		initEQ();

		mPhoneStateListener = new UserPhoneStateListener();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		mHandler.removeMessages(CHECK_MSG);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE unregisters the listener so call events after this screen closes no longer
		// reach mHandler.
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private void initEQ() {
		try {
			// The converted array is kept in arrEQ so the on/off switch can resend it without
			// converting again.
			arrEQ = SBUtil.convertEQArray(this, mEqData);
			Log.e("arrEQ's Size", arrEQ.length + "");
			MusicUtils.sService.setEqualizer(arrEQ, isApply);
			MusicUtils.sService.setTestMusic();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		btn_info = (ImageButton) findViewById(R.id.btn_popup_info);
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_play = (Button) findViewById(R.id.btn_test_play);
		btn_switch = (Button) findViewById(R.id.btn_test_switch);
		text_switch = (TextView) findViewById(R.id.text_test_switch);
		btn_next = (Button) findViewById(R.id.btn_next);

		btn_info.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_switch.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		isApply = true;
		setEQBtn();
		btn_play.setSelected(true);
	}

	private void setEQBtn() {
		// Keeps the switch's selected state equal to isApply; onClick reads that selected state to
		// decide which way to toggle.
		if (isApply) {
			btn_switch.setSelected(true);
			text_switch.setText(getString(R.string.text_test_playon));
		} else {
			btn_switch.setSelected(false);
			text_switch.setText(getString(R.string.text_test_playoff));
		}
	}

	private void initValues() {
		mEqData = getIntent().getParcelableExtra(SBPConst.KEY_EQDATA);
		// 음량을 50%로 설정
		SBUtil.setMediaVolumeHalf(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_play) {
			try {
				// 음악이 플레이 중인지 조사하여 처리
				if (MusicUtils.sService.isPlaying()) {
					MusicUtils.sService.pause();
					btn_play.setSelected(false);
				} else {
					MusicUtils.sService.play();
					btn_play.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == btn_switch) {
			// Inverts based on the button's selected state: selected (on) turns the equalizer off,
			// unselected turns it on.
			if (v.isSelected()) {
				isApply = false;
			} else {
				isApply = true;
			}
			try {
				MusicUtils.sService.setEqualizer(arrEQ, isApply);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			setEQBtn();
			// Off dims the window to 0.4; on hands brightness back to the system setting.
			setBrightness(isApply);
		} else if (v == btn_next) { // Save 액티비티로 이동
			try {
				// 음악이 플레이 중인지 조사하여 처리
				if (MusicUtils.sService.isPlaying()) {
					MusicUtils.sService.stop();
				}
				// Looping is cleared and the queue reloaded, paused or not, so the test track does
				// not stay queued after leaving this screen.
				MusicUtils.sService.setLooping(false);
				MusicUtils.sService.reloadQueue();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, SoundTestSaveActivity.class);
			// 현재 설정값을 넘김
			intent.putExtra(SBPConst.KEY_EQDATA, mEqData);
			// The save screen reads this under the same "isApply" key to decide whether to mark
			// the saved EQ as applied.
			intent.putExtra("isApply", isApply);
			// Whatever the save screen returns, onActivityResult then closes this screen too.
			startActivityForResult(intent, 3);
		} else if (v == btn_close) {
			onBackPressed();
		} else if (v == btn_info) {
			Intent i = new Intent(this, SoundInfoActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			if (MusicUtils.sService.isPlaying()) {
				MusicUtils.sService.stop();
			}
			MusicUtils.sService.setLooping(false);
			MusicUtils.sService.reloadQueue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores request and result codes: any return runs the stop, unloop and reload sequence
		// and finishes this activity.
		onBackPressed();
	}

	private void setBrightness(boolean isApply) {
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		if (isApply) {
			// BRIGHTNESS_OVERRIDE_NONE removes the window override so the system brightness
			// applies.
			lpWindow.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			lpWindow.screenBrightness = 0.4f;
		}
		getWindow().setAttributes(lpWindow);
	}

}
