/*
 * Walks the user through three instruction steps before starting the sound test, showing a
 * background, a text and a highlighted step marker for each. mCurrentStep indexes the three-entry
 * background and text arrays and the four markers. From step two on, Next stays disabled until a
 * wired headset is detected. Headset plug broadcasts reach mHandler through HeadsetReceiver, which
 * is registered when step two is entered and unregistered in onDestroy. The last step starts
 * SoundTestActivity and finishes this screen.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.receiver.HeadsetReceiver;

/**
 * Test 4단계
 * 
 * 
 */
public class SoundTestStepActivity extends Activity implements View.OnClickListener {
	/**
	 * Step indexes; only STEP1 to STEP3 are reached here, and STEP4 would run past bg_resId and
	 * text_resId, which hold three entries each.
	 */
	public static final int STEP1 = 0;
	public static final int STEP2 = 1;
	public static final int STEP3 = 2;
	public static final int STEP4 = 3;
	
	private int mCurrentStep;
	private RelativeLayout bg_img;
	private TextView tv_comment;
	private ImageView[] img_point;
	private ImageButton btn_info, btn_close;
	private ImageButton btn_next;
	private BroadcastReceiver mHeadsetReceiver;
	/**
	 * bg_resId and text_resId are indexed by mCurrentStep; the marker arrays hold four entries
	 * indexed by marker position.
	 */
	private int[] bg_resId = new int[] { R.drawable.eq_popup_s01, R.drawable.eq_popup_s02, R.drawable.eq_popup_s04 };
	private int[] text_resId = new int[] { R.string.text_test_step1, R.string.text_test_step2, R.string.text_test_step3 };
	private int[] img_on_resId = new int[] { R.drawable.eq_popup_step01_on, R.drawable.eq_popup_step02_on,
									R.drawable.eq_popup_step03_on, R.drawable.eq_popup_step04_on };
	private int[] img_off_resId = new int[] { R.drawable.eq_popup_step01, R.drawable.eq_popup_step02, R.drawable.eq_popup_step03,
									R.drawable.eq_popup_step04 };
	private int[] img_point_resId = new int[] { R.id.IMG_TEST_POINT1, R.id.IMG_TEST_POINT2, R.id.IMG_TEST_POINT3,
									R.id.IMG_TEST_POINT4 };
	/**
	 * Messages HEADSET_IN and HEADSET_OUT come from HeadsetReceiver: HEADSET_IN enables Next,
	 * HEADSET_OUT disables it and resets the screen to step two.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == HeadsetReceiver.HEADSET_IN) {
				btn_next.setEnabled(true);
			} else if (msg.what == HeadsetReceiver.HEADSET_OUT) {
				btn_next.setEnabled(false);
				// goStep2 keeps the receiver already registered, which onDestroy unregisters.
				goStep2();
			}
			return true;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest_step);

		initViews();
		setStepImage();
		// Pulling the headset out during the test sends the user back here with a "step" of 2.
		if (getIntent().getIntExtra("step", 0) == 2) {
			goStep2();
		}
	}

	private void initViews() {
		// Resets to the first step on every creation; the "step" extra is applied afterward in
		// onCreate.
		mCurrentStep = STEP1;
		bg_img = (RelativeLayout) findViewById(R.id.IMG_TEST_STEP);
		tv_comment = (TextView) findViewById(R.id.TEXT_COMMENT);
		
		// Creates the marker array once and starts every marker in its off image.
		if(img_point == null) img_point = new ImageView[4];
		for(int i = 0 ; i < 4 ; i++) {
			img_point[i] = (ImageView) findViewById(img_point_resId[i]);
			img_point[i].setImageResource(img_off_resId[i]);
		}
		
		btn_info = (ImageButton) findViewById(R.id.btn_popup_info);
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_info.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_next = (ImageButton) findViewById(R.id.BTN_NEXT);
		btn_next.setOnClickListener(this);
	}

	private void setStepImage() {
		tv_comment.setText(getString(text_resId[mCurrentStep]));
		bg_img.setBackgroundResource(bg_resId[mCurrentStep]);
		// Every marker is first set off, then the one at mCurrentStep is switched on, so for steps
		// 0 to 2 exactly one marker is lit.
		for(int i = 0 ; i < 4 ; i++) {
			img_point[i].setImageResource(img_off_resId[i]);
			if(i == mCurrentStep) {
				img_point[i].setImageResource(img_on_resId[i]);
			}
		}
	}

	private void goStep2() {
		mCurrentStep = STEP2;
		setStepImage();
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Next is disabled only when no wired headset is found; if one is already plugged in, Next
		// stays enabled without waiting for a broadcast.
		if (!am.isWiredHeadsetOn()) {
			btn_next.setEnabled(false);
		}
		// The null check keeps a repeat call, such as after a HEADSET_OUT message, from
		// registering a second receiver.
		if (mHeadsetReceiver == null) {
			mHeadsetReceiver = new HeadsetReceiver(mHandler);
			registerReceiver(mHeadsetReceiver, new IntentFilter(
					Intent.ACTION_HEADSET_PLUG));
		}
	}

	@Override
	protected void onDestroy() {
		if (mHeadsetReceiver != null) {
			// Only unregisters when a receiver exists; if the user never left step one, none was
			// registered.
			unregisterReceiver(mHeadsetReceiver);
			mHeadsetReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_next) {
			if(mCurrentStep == STEP1) { // step1 에서 넘길때 이어폰이 꼽혀있는지 검사
				mCurrentStep = STEP2;
				setStepImage();
				AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
				// Same check as goStep2: without a wired headset, Next waits for HEADSET_IN.
				if (!am.isWiredHeadsetOn()) {
					btn_next.setEnabled(false);
				}
				// The receiver stored here is the one onDestroy unregisters.
				mHeadsetReceiver = new HeadsetReceiver(mHandler);
				registerReceiver(mHeadsetReceiver, new IntentFilter(
						Intent.ACTION_HEADSET_PLUG));
			} else if(mCurrentStep == STEP2) {
				mCurrentStep = STEP3;
				setStepImage();
				// On step three Next shows the start button artwork, and the following tap
				// launches the test.
				btn_next.setBackgroundResource(R.drawable.btn_test_start_selector);
			} else if(mCurrentStep == STEP3) {
				Intent intent = new Intent(this, SoundTestActivity.class);
				startActivity(intent);
				// finish leads to onDestroy, which unregisters the headset receiver.
				finish();
			}
		} else if(v == btn_info) {
			Intent i = new Intent(this, SoundInfoActivity.class);
			startActivity(i);
		} else if(v == btn_close) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
