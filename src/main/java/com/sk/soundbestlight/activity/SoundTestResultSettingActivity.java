/*
 * Shows the equalizer derived from the test's left and right dB graphs and hands the same EQData
 * on to the playback screen. SBUtil.convertEQGrp fills two six-entry arrays from the dB graphs.
 * These go to ResultEqualizerView or, when SBPConst.ISLARGE is set, to ResultEqualizerHighView;
 * both share the EQUALIZER id.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.util.SBUtil;
import com.sk.soundbestlight.view.ResultEqualizerHighView;
import com.sk.soundbestlight.view.ResultEqualizerView;

/**
 * Test 진행시 좌우 결과 설정 화면
 *
 *
 */
public class SoundTestResultSettingActivity extends Activity implements
		View.OnClickListener {
	private ResultEqualizerView mEQView;
	private ResultEqualizerHighView mEQHView;
	private ImageButton btn_info;
	private Button btn_next;
	private ImageButton btn_close;
	private EQData mEqData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_resultsetting);
		initViews();
		// Runs after initViews because initValues writes into the equalizer view found there.
		initValues();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_next) {
			Intent intent = new Intent(this, SoundTestPlayActivity.class);
			intent.putExtra(SBPConst.KEY_EQDATA, mEqData);
			startActivity(intent);
			// The playback screen replaces this one; since the graph screen also finished itself,
			// neither remains behind it.
			finish();
		} else if (v == btn_close) {
			onBackPressed();
		} else if (v == btn_info) {
			Intent i = new Intent(this, SoundInfoActivity.class);
			startActivity(i);
		}
	}

	private void initViews() {
		btn_info = (ImageButton) findViewById(R.id.btn_popup_info);
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_next = (Button) findViewById(R.id.BTN_NEXT);
		if (!SBPConst.ISLARGE) {
			mEQView = (ResultEqualizerView) findViewById(R.id.EQUALIZER);
		} else {
			mEQHView = (ResultEqualizerHighView) findViewById(R.id.EQUALIZER);
		}
		btn_info.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	private void initValues() {
		// Output buffers of six entries each, filled in place by convertEQGrp and then handed to
		// the equalizer view.
		int[] tLeft = new int[6];
		int[] tRight = new int[6];
		mEqData = (EQData) getIntent().getParcelableExtra(SBPConst.KEY_EQDATA);
		SBUtil.convertEQGrp(mEqData.getLeftDbGraph(), mEqData.getRightDbGraph(), tLeft,
				tRight, true);
		if (!SBPConst.ISLARGE) {
			mEQView.setEQ(tLeft, tRight);
		} else {
			mEQHView.setEQ(tLeft, tRight);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
