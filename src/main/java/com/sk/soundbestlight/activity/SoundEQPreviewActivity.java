/*
 * Previews one saved equalizer preset against the music service. It loads the presets and applies
 * the one at the intent's index through MusicUtils.sService. It also starts test music if nothing
 * was already playing. The user can step between presets, pause or resume playback, delete the
 * preset, or switch its apply flag on or off, which updates the database, SBUtil.sEqData, the
 * service equalizer and window brightness. A phone state listener, registered in onCreate and
 * removed in onDestroy, pauses playback through mHandler during calls. Leaving through
 * onBackPressed restores the player if this screen started test music, then reopens the detail
 * screen at the current index.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.db.SoundBestDatabase;
import com.sk.soundbestlight.util.MusicUtils;
import com.sk.soundbestlight.util.SBUtil;

import java.util.ArrayList;

public class SoundEQPreviewActivity extends Activity implements OnClickListener {
	private ImageButton btn_info, btn_close;
	private Button btn_back;
	private TextView text_eq_title, text_eq_prev_title, text_eq_next_title;
	private LinearLayout btn_eq_prev, btn_eq_next;
	private ImageButton img_eq_onoff;
	private Button btn_eq_onoff;
	private TextView text_eq_onoff;
	private Button btn_eq_tmp, btn_eq_del;

	private ArrayList<EQData> arrayEQ;
	private EQData dataEQ;

	/**
	 * Position in arrayEQ of the shown preset; it is passed back to the detail screen on exit.
	 */
	int eqIndex = 0;
	/**
	 * Equalizer values last sent to the service, rebuilt by SBUtil.convertEQArray from a preset,
	 * or from null when switching off.
	 */
	private int[] arrEQ;
	/**
	 * Kept after initValue for the toggle and delete handlers; onBackPressed closes it again
	 * before leaving.
	 */
	private SoundBestDatabase sdb;
	/**
	 * Stays true unless nothing was playing when the screen opened; false tells onBackPressed to
	 * undo the test music.
	 */
	private boolean isPlayingMusic = true;
	/**
	 * Message code passed from the call listener to mHandler.
	 */
	private final int RECEIVE_CALL = 12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_eq_detail_preview);

		// Order matters: setDataValue needs arrayEQ from initValue, and initEQ needs the dataEQ
		// that setDataValue selects.
		initViews();
		initValue();
		setDataValue();
		initEQ();
		setMusic();

		mPhoneStateListener = new UserPhoneStateListener();
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener, so calls no longer reach a closed screen.
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private void initEQ() {
		try {
			// Local data ----> EQ chart
			arrEQ = SBUtil.convertEQArray(this, dataEQ);
			Log.e("arrEQ's Size", arrEQ.length + "");
			// The preset's own apply flag decides whether the service turns the equalizer on.
			MusicUtils.sService.setEqualizer(arrEQ, dataEQ.isApply());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the test track only when the service is idle and records that in isPlayingMusic, so a
	 * song already playing is left alone.
	 */
	private void setMusic() {
		try {
			if (!MusicUtils.sService.isPlaying()) {
				isPlayingMusic = false;
				MusicUtils.sService.setTestMusic();
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		btn_info = (ImageButton) findViewById(R.id.btn_popup_info);
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_back = (Button) findViewById(R.id.btn_back);

		text_eq_title = (TextView) findViewById(R.id.text_eq_title);
		text_eq_prev_title = (TextView) findViewById(R.id.text_eq_prev);
		text_eq_next_title = (TextView) findViewById(R.id.text_eq_next);

		btn_eq_prev = (LinearLayout) findViewById(R.id.view_eq_prev);
		btn_eq_next = (LinearLayout) findViewById(R.id.view_eq_next);
		img_eq_onoff = (ImageButton) findViewById(R.id.image_eq_onoff);
		// Starts in the selected (playing) state; the play/pause handler and the call handler keep
		// it matching the service.
		img_eq_onoff.setSelected(true);
		btn_eq_onoff = (Button) findViewById(R.id.btn_eq_onoff);
		text_eq_onoff = (TextView) findViewById(R.id.text_eq_switch);

		btn_eq_tmp = (Button) findViewById(R.id.btn_eq_detail_1);
		btn_eq_del = (Button) findViewById(R.id.btn_eq_detail_del);

		btn_info.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_eq_prev.setOnClickListener(this);
		btn_eq_next.setOnClickListener(this);
		img_eq_onoff.setOnClickListener(this);
		btn_eq_onoff.setOnClickListener(this);
		btn_eq_tmp.setOnClickListener(this);
		btn_eq_del.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	private void initValue() {
		eqIndex = getIntent().getIntExtra(SBPConst.KEY_EQINDEX, 0);

		// Get List from DB
		sdb = new SoundBestDatabase(this);
		arrayEQ = sdb.getEQList();
		sdb.close();

		// With at most one preset, delete is hidden so the list cannot be emptied here.
		if (arrayEQ.size() <= 1)
			btn_eq_del.setVisibility(View.INVISIBLE);
	}

	/**
	 * Refreshes dataEQ, the header labels and the apply toggle for eqIndex; neighbour titles fall
	 * back to "None" at either end.
	 */
	private void setDataValue() {
		dataEQ = arrayEQ.get(eqIndex);
		String prevTitle, nextTitle;
		prevTitle = "None";
		nextTitle = "None";

		if (eqIndex - 1 >= 0)
			prevTitle = arrayEQ.get(eqIndex - 1).getTitle();
		if (eqIndex + 1 <= arrayEQ.size() - 1)
			nextTitle = arrayEQ.get(eqIndex + 1).getTitle();

		text_eq_title.setText(dataEQ.getTitle());
		text_eq_prev_title.setText(prevTitle);
		text_eq_next_title.setText(nextTitle);

		setEQBtn();
	}

	/**
	 * The toggle's selected state mirrors dataEQ.isApply(), and the click handler reads it back to
	 * decide which way to switch.
	 */
	private void setEQBtn() {
		if (dataEQ.isApply()) {
			btn_eq_onoff.setSelected(true);
			text_eq_onoff.setText(getString(R.string.text_test_playon));
		} else {
			btn_eq_onoff.setSelected(false);
			text_eq_onoff.setText(getString(R.string.text_test_playoff));
		}
	}

	public void onClick(View v) {
		if (v == btn_info) {
			Intent i = new Intent(this, SoundInfoActivity.class);
			startActivity(i);
		} else if (v == btn_close) {
			onBackPressed();
		} else if (v == btn_eq_prev) {
			// Stepping changes only which preset the labels and toggle refer to; the service keeps
			// its current equalizer until the toggle is used.
			if (eqIndex - 1 >= 0) {
				eqIndex--;
				setDataValue();
			}
		} else if (v == btn_eq_next) {
			if (eqIndex + 1 <= arrayEQ.size() - 1) {
				eqIndex++;
				setDataValue();
			}
		} else if (v == btn_eq_onoff) {
			if (v.isSelected()) {
				// When change onoff switch to off, don't remove eq data.. only
				// set apply value to false
				sdb.updateApply(null);
				SBUtil.sEqData = null;
				arrEQ = SBUtil.convertEQArray(this, null);
				try {
					MusicUtils.sService.setEqualizer(arrEQ, false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Turning EQ off dims the window to 0.4; turning it on restores the system default
				// brightness.
				setBrightness(false);
			} else {
				// Marks this preset as the applied one and makes it the shared SBUtil.sEqData
				// before sending its values with the equalizer enabled.
				sdb.updateApply(dataEQ);
				SBUtil.sEqData = dataEQ;
				arrEQ = SBUtil.convertEQArray(this, SBUtil.sEqData);
				try {
					MusicUtils.sService.setEqualizer(arrEQ, true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				setBrightness(true);
			}

			// When change toggle button, reload the list from the DB
			arrayEQ = sdb.getEQList();
			// Re-reading the same position picks up the new apply flag, so setEQBtn flips the
			// toggle to match the database.
			dataEQ = arrayEQ.get(eqIndex);
			setEQBtn();
		} else if (v == btn_eq_tmp) {
			onBackPressed();
		} else if (v == btn_eq_del) {

			AlertDialog.Builder delDialog = new AlertDialog.Builder(this);
			delDialog.setMessage(getString(R.string.confirm_delete));
			delDialog.setPositiveButton(getString(R.string.confirm_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Turn the equalizer off before deleting the EQ data
							try {
								sdb.updateApply(null);
								SBUtil.sEqData = null;
								arrEQ = SBUtil.convertEQArray(
										SoundEQPreviewActivity.this,
										SBUtil.sEqData);
								MusicUtils.sService.setEqualizer(arrEQ, false);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							// arrayEQ still holds the list from before the delete, so the check
							// below compares against the old size; with three presets and eqIndex
							// 2, the detail screen reopens at 1.
							sdb.deleteEQ(dataEQ);
							// With the last EQ gone, the detail reopens on the one before it.
							if (eqIndex == arrayEQ.size() - 1)
								eqIndex--;
							dialog.dismiss();
							// onBackPressed closes the database, restores the player if needed and
							// starts a new detail screen, which reloads the shortened list.
							onBackPressed();
						}
					});
			delDialog.setNegativeButton(getString(R.string.confirm_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();

		} else if (v == btn_back) {
			onBackPressed();
		} else if (v == img_eq_onoff) {
			try {
				// Plain play/pause of whatever the service holds; the button's selected state
				// follows the new playback state.
				if (MusicUtils.sService.isPlaying()) {
					MusicUtils.sService.pause();
					img_eq_onoff.setSelected(false);
				} else {
					MusicUtils.sService.play();
					img_eq_onoff.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (sdb != null)
			sdb.close();

		// Only when this screen started the test track: stop it, turn looping off and call
		// reloadQueue on the service.
		if (!isPlayingMusic) {
			try {
				MusicUtils.sService.stop();
				MusicUtils.sService.setLooping(false);
				MusicUtils.sService.reloadQueue();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// Returns by starting a new detail screen at the current index rather than relying on the
		// back stack, then finishes this one.
		Intent i = new Intent(this, SoundEQDetailActivity.class);
		i.putExtra(SBPConst.KEY_EQINDEX, eqIndex);
		startActivity(i);
		finish();
	}

	private void setBrightness(boolean isApply) {

		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		if (isApply)
			lpWindow.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		else
			lpWindow.screenBrightness = 0.4f;
		getWindow().setAttributes(lpWindow);

	}

	private UserPhoneStateListener mPhoneStateListener;

	/**
	 * Created on the main thread along with the activity, so the pause below runs there and may
	 * touch img_eq_onoff.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RECEIVE_CALL:
				try {
					// Only pauses; nothing here resumes playback when the call ends.
					if (MusicUtils.sService.isPlaying()) {
						MusicUtils.sService.pause();
						img_eq_onoff.setSelected(false);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private class UserPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Idle is ignored, while ringing and off-hook both post RECEIVE_CALL.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 대기
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 통화중
				mHandler.sendEmptyMessage(RECEIVE_CALL);
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 전화 왔을때
				mHandler.sendEmptyMessage(RECEIVE_CALL);
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
