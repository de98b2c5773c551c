/*
 * Runs a hearing test paced by mHandler: every 2.5 s a CHECK_MSG passes the last key press to
 * waTestLib.wa_process_stereo, fetches the next tone with waSndLib.wa_get_data, writes it to a
 * temp file and plays it. The listen button is enabled only while a tone has started. When status
 * reaches WA_END, the per-ear results and audiogram are read, wa_finish runs, and the values go to
 * SoundTestResultGraphActivity inside an EQData. A side thread posts TIME_MSG each second to count
 * elapsed time. Unplugging the headset, a call, the close button or back all break the test and
 * return to SoundTestStepActivity or the previous screen. Media volume is raised at start and
 * restored at finish.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenretia.walib.WA_AUDIOGRAM;
import com.zenretia.walib.WA_GEQDB;
import com.zenretia.walib.WA_IN_OUT;
import com.zenretia.walib.WA_SND_DATA;
import com.zenretia.walib.waSndLib;
import com.zenretia.walib.waTestLib;
import com.sk.soundbestlight.R;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.receiver.HeadsetReceiver;
import com.sk.soundbestlight.util.SBUtil;
import com.sk.soundbestlight.view.CircleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SoundTestActivity extends Activity implements View.OnClickListener{
	private final int CHECK_MSG = 0;
	private final int TIME_MSG = 1;
	private final int RECEIVE_CALL = 12;
	/**
	 * Upper bound for mCurTime. With one TIME_MSG per second, the count stops rising at 150.
	 */
	private final int TOTAL_TIME = 150;
	private final String filePath = SBPConst.TEMP_FILEPATH;
	private ImageButton mBtnClose;
	private Button mBtnListen;
	/**
	 * Shared state with waTestLib: status, key, code, count and the db results are read and
	 * written by both the handler and the result methods.
	 */
	private WA_IN_OUT in = new WA_IN_OUT();
	private WA_SND_DATA outSnd = new WA_SND_DATA();
	private MediaPlayer mp = null;
	/**
	 * Per-ear results and graph values. waTestFinish packs them into EQData. The 6-entry arrays
	 * are filled for NUM_FREQ entries per ear.
	 */
	private int[] leftEQs = new int[5];
	private int[] rightEQs = new int[5];
	private int[] leftEQDbs = new int[6];
	private int[] rightEQDbs = new int[6];
	private int[] leftGraph = new int[6];
	private int[] rightGraph = new int[6];
	/**
	 * Set by the listen button and consumed on the next CHECK_MSG, so one press counts for exactly
	 * one pass.
	 */
	private boolean bKeyState;
	/**
	 * Volatile because the tick thread reads it while the main thread clears it.
	 */
	private volatile boolean bTimeLoop;
	private int mCurTime;
	
	private BroadcastReceiver mHeadsetReceiver;
	private UserPhoneStateListener mPhoneStateListener;
	/**
	 * Once set, waTestFinish closes the activity without opening the result screen.
	 */
	private boolean unplugHeadset;
	
	private final Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case TIME_MSG:
				mCurTime++;
				if(mCurTime>TOTAL_TIME)
					mCurTime = TOTAL_TIME;
				break;
			case CHECK_MSG:
				// The break and end paths return without posting CHECK_MSG again, so removing
				// pending ones here ends the loop when called directly from waTestBreak.
				removeMessages(CHECK_MSG);
				setListenable(false);
				
				// WA_END means the test finished with a result; WA_BREAK means it was stopped,
				// which still triggers the finish call but skips reading results.
				if (in.status == waTestLib.WA_END || in.status == waTestLib.WA_BREAK) {	// 검사 결과 처리
					
					if (in.status == waTestLib.WA_END) {
						waTestGetResult();
					}
					waTestFinish();
					break;
				} else {																// 검사 진행
					if(bKeyState){
						in.key = 1;
						bKeyState = false;
					}else
						in.key = 0;
					// in.key is 1 on the first pass after a press and 0 otherwise. The call then
					// updates in.code, which picks the tone fetched next.
					waTestLib.wa_process_stereo(in);
					waSndLib.wa_get_data(waSndLib.MEDIA_MP3, in.code, outSnd);	// fetch the next tone
					
					// A zero length means no tone this pass. The button stays disabled, and the
					// check is still posted again below.
					if (outSnd.data_len != 0) {
						try {
							FileOutputStream outStream = new FileOutputStream(filePath);
							try {
								outStream.write(outSnd.data);
							} finally {
								outStream.close();
							}
						} catch (IOException e) {
							// A tone that could not be written is removed, so the last one is not
							// played, and answered, in its place.
							e.printStackTrace();
							new File(filePath).delete();
						}
						try {
							// The previous player is stopped and released before a new one opens
							// the same file, so only one player is alive at a time.
							if(mp!=null){
								if (mp.isPlaying()) {
									mp.stop();
								}
								mp.release();
								mp = null;
							}
							mp = new MediaPlayer();
							mp.setLooping(false);
							mp.setDataSource(filePath);
							mp.prepare();
							mp.start();
							// The button is enabled only after start succeeds. If setDataSource or
							// prepare throws, the exception is logged and the button stays
							// disabled until the next pass.
							setListenable(true);	
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// A 2.5 s period: a press any time before the next pass is reported for the tone
				// just played.
				sendEmptyMessageDelayed(CHECK_MSG, 2500);
				break;
				
			case HeadsetReceiver.HEADSET_OUT:
				unplugHeadset = true;
				waTestBreak();
				
				Intent stepIntent = new Intent(SoundTestActivity.this, SoundTestStepActivity.class);
				// Unlike the call case, this launch carries step 2 to SoundTestStepActivity.
				stepIntent.putExtra("step", 2);
				startActivity(stepIntent);
				finish();
				break;
				
			case RECEIVE_CALL:
				// Both ringing and off-hook states end up here, so either one breaks the test.
				unplugHeadset = true;
				waTestBreak();
				
				Intent intent = new Intent(SoundTestActivity.this, SoundTestStepActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest);
		
		mHeadsetReceiver = new HeadsetReceiver(mHandler);
		mPhoneStateListener = new UserPhoneStateListener();		
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		// This listener is removed with LISTEN_NONE in onDestroy, like the receiver registered
		// below.
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		
		initViews();
		// Must follow initViews, because setListenable dereferences mBtnListen.
		initValues();
		waTestStart();
	}
	
	public void onDestroy(){
		// Stops the check loop and the tick thread, deletes the temp tone file, drops both
		// listeners and releases the player.
		mHandler.removeMessages(CHECK_MSG);
		bTimeLoop = false;
		File file = new File(filePath);
		file.delete();
		
		if (mHeadsetReceiver != null) {
			this.unregisterReceiver(mHeadsetReceiver);
			mHeadsetReceiver = null;
		}
		
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}
	
	public void onClick(View v) {
		if(v == mBtnListen){
			waTestListenKey();
		}else if(v == mBtnClose){
			onBackPressed();
		}
	}
	
	public void onBackPressed() {
		waTestBreak();
		super.onBackPressed();
	}
	
	/**
	 * Setting status to WA_BREAK makes CHECK_MSG take the finish path instead of advancing the
	 * test. It runs at once, as the activity closes before the next one would come, and opens no
	 * results.
	 */
	private void waTestBreak() {
		bTimeLoop = false;
		in.status = waTestLib.WA_BREAK;
		unplugHeadset = true;
		mHandler.handleMessage(mHandler.obtainMessage(CHECK_MSG));
	}
	
	private void waTestListenKey(){
		bKeyState = true;
		setListenable(false);
	}
	
	private void initViews(){
		FrameLayout mLayout = (FrameLayout)findViewById(R.id.layout_timer);
		CircleView circleView = new CircleView(this);
		LinearLayout.LayoutParams lp;
		// ISLARGE picks a 368-pixel timer area instead of 245. The 42-pixel point image is
		// centered over it.
		if(!SBPConst.ISLARGE)
			lp = new LinearLayout.LayoutParams(245, 245);
		else
			lp = new LinearLayout.LayoutParams(368, 368);		
		circleView.setLayoutParams(lp);
		mLayout.addView(circleView);		
		
		LinearLayout playout = new LinearLayout(this);
		if(!SBPConst.ISLARGE)
			playout.setLayoutParams(new LinearLayout.LayoutParams(245, 245));
		else
			playout.setLayoutParams(new LinearLayout.LayoutParams(368, 368));
		playout.setGravity(Gravity.CENTER);
		ImageView point = new ImageView(this);
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(42, 42);
		ilp.setMargins(2, 0, 0, 0);
		point.setLayoutParams(ilp);
		point.setImageResource(R.drawable.timer_02);
		playout.addView(point);
		mLayout.addView(playout);
		
		mBtnListen = (Button) findViewById(R.id.BTN_LISTEN);
		mBtnClose = (ImageButton) findViewById(R.id.btn_popup_close);
		mBtnListen.setOnClickListener(this);
		// Sound effects are off so a tap makes no click while the test tone plays.
		mBtnListen.setSoundEffectsEnabled(false);
		mBtnClose.setOnClickListener(this);
	}
	private void initValues(){
		setListenable(false);
	}
	
	public void setListenable(boolean bListenable){
		mBtnListen.setEnabled(bListenable);
	}
	
	private void waTestStart(){
		setMaxVolumes();
		waTestInit();
		
		// Posted rather than run, so the first pass happens after onCreate returns and the views
		// exist.
		mHandler.sendEmptyMessage(CHECK_MSG);
		mCurTime = 0;
		bTimeLoop = true;
		// The tick thread stops when bTimeLoop is cleared by waTestBreak, waTestFinish or onDestroy.
		new Thread(new Runnable() {
			public void run() {
				while(bTimeLoop){
					try {
						// The flag is checked only after each sleep, so one more TIME_MSG can
						// arrive after bTimeLoop is cleared.
						Thread.sleep(1000);
						mHandler.sendEmptyMessage(TIME_MSG);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}
	
	private void setMaxVolumes(){
		SBUtil.setTestMediaVolume(this);
	}
	
	/**
	 * WA_RLT_L reads left-ear values and WA_RLT_R right-ear values, at most NUM_DB bands each; a
	 * non-zero return leaves the earlier values in place.
	 */
	private void waTestGetResult(){
		StringBuilder sbl = new StringBuilder("");
		StringBuilder sbr = new StringBuilder("");
		StringBuilder sblg = new StringBuilder("");
		StringBuilder sbrg = new StringBuilder("");
		int i;
		//leftEQ
		in.status = waTestLib.WA_RLT_L;
		if (0 == waTestLib.wa_process_stereo(in)) {
			// Each copy is bounded by both in.db.length and NUM_DB.
			for (i=0; i<in.db.length && i<WA_IN_OUT.NUM_DB;i++) {
				leftEQs[i] = in.db[i];
				sbl.append(in.db[i]+"/");
			}
		}		
		
		//rightEQ
		in.status = waTestLib.WA_RLT_R;
		if (0 == waTestLib.wa_process_stereo(in)) {
			for (i=0; i<in.db.length && i<WA_IN_OUT.NUM_DB;i++) {
				rightEQs[i] = in.db[i];
				sbr.append(in.db[i]+"/");
			}
		}
		
		//graph
		WA_AUDIOGRAM waaudiogram = new WA_AUDIOGRAM();
		// The audiogram array holds all left values first, then all right ones. For NUM_FREQ = n,
		// index i is the left value and i + n the right.
		waTestLib.wa_audiogram(waaudiogram);
		for(i=0; i<WA_IN_OUT.NUM_FREQ;i++){
			leftGraph[i] = waaudiogram.audiogram[i];
			rightGraph[i] = waaudiogram.audiogram[i+WA_IN_OUT.NUM_FREQ];
			sblg.append(waaudiogram.audiogram[i]+"/");
			sbrg.append(waaudiogram.audiogram[i+WA_IN_OUT.NUM_FREQ]+"/");
		}
		// Each value is logged followed by a slash, one line per array.
		Log.e("lEq", sbl.toString());
		Log.e("rEq", sbr.toString());
		Log.e("lEqGp", sblg.toString());
		Log.e("rEqGp", sbrg.toString());
	}

	private void waTestInit() {
		short imode = 0;
		short rltmode = 3;
		short phoneModelId;
		// The model name is upper-cased so matching ignores case, and the first match wins. A
		// DESIRE name and any unmatched name both use SAMSUNG_GALAXY_S.
		if(SBUtil.getModelName(this).toUpperCase().contains(SBUtil.MN_GALAXY_S))
			phoneModelId = waTestLib.SAMSUNG_GALAXY_S;
		else if(SBUtil.getModelName(this).toUpperCase().contains(SBUtil.MN_GALAXY_A))
			phoneModelId = waTestLib.SAMSUNG_GALAXY_A;
		else if(SBUtil.getModelName(this).toUpperCase().contains(SBUtil.MN_OPTIMUS_Z))
			phoneModelId = waTestLib.LG_OPTIMUS_Z;
		else if(SBUtil.getModelName(this).toUpperCase().contains(SBUtil.MN_VEGA))
			phoneModelId = waTestLib.PANTECH_SKY_VEGA;
		else if(SBUtil.getModelName(this).toUpperCase().contains(SBUtil.MN_DESIRE))
			phoneModelId = waTestLib.SAMSUNG_GALAXY_S;
		else
			phoneModelId = waTestLib.SAMSUNG_GALAXY_S;
		
		// On failure only the log is written. The fields of in are not reset, and the CHECK_MSG
		// loop started afterwards still runs.
		if (0 != waTestLib.wa_init(imode, rltmode, phoneModelId)) {
			Log.e("waTestLib", "init failed!");
		} else {
			// 검사 시작할 데이터 초기화
			in.status = waTestLib.WA_START;
			in.count = 1;
			in.code = 0;
			in.key = 2;
			bKeyState = false;
		}
	}
	
	private void waTestGetEQGraphDB(){
		// Like the audiogram, geqdb holds the left NUM_FREQ values first and the right ones after
		// them.
		WA_GEQDB geqdb = new WA_GEQDB();
		waTestLib.wa_GetEQGraphDB(geqdb);
		for(int i=0;i<WA_IN_OUT.NUM_FREQ;i++){
			leftEQDbs[i] = geqdb.geqdb[i];
			rightEQDbs[i] = geqdb.geqdb[i+WA_IN_OUT.NUM_FREQ];
		}
	}
	
	private void waTestFinish(){
		bTimeLoop = false;
		// Volume is restored before wa_finish, so it comes back even if finishing fails.
		SBUtil.setRestoreMediaVolume(this);
		
		// If wa_finish fails, only a log is written and the activity stays open with no check
		// pending.
		if (0 != waTestLib.wa_finish()) {
			Log.e("waTestLib", "finish failed");
		} else {
			waTestGetEQGraphDB();
			Intent intent = new Intent(this, SoundTestResultGraphActivity.class);
			// Built with id 0, two empty strings and false, plus the six arrays filled during the
			// test.
			EQData eqData = new EQData(0, "", "", false, leftEQs, rightEQs, leftGraph, rightGraph, leftEQDbs, rightEQDbs);
			intent.putExtra(SBPConst.KEY_EQDATA, eqData);
			// Only an unbroken test opens the results. After a break, the activity just finishes.
			if(!unplugHeadset)
				startActivity(intent);
			finish();
		}
	}
	
	public class UserPhoneStateListener extends PhoneStateListener { 
        /**
         * States other than ringing and off-hook, such as idle, post nothing.
         */
        public void onCallStateChanged(int state, String incomingNumber) {
            if(state == TelephonyManager.CALL_STATE_RINGING) {
                mHandler.sendEmptyMessage(RECEIVE_CALL);
            } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                mHandler.sendEmptyMessage(RECEIVE_CALL);
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
