/*
 * Shows the left and right result graphs from the EQData extra and passes that same object on to
 * the result setting screen. When SBPConst.ISLARGE is set it uses ResultGraphHighView, otherwise
 * ResultGraphView. Both are looked up under the same GRAPH id, so only one of mGraph and mHGraph
 * is ever set.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.view.ResultGraphHighView;
import com.sk.soundbestlight.view.ResultGraphView;

/**
 * Test 진행시 좌우 결과 그래프 노출 화면
 * 
 * 
 */
public class SoundTestResultGraphActivity extends Activity implements
		View.OnClickListener {
	private ResultGraphView mGraph;
	private ResultGraphHighView mHGraph;
	private ImageButton btn_info;
	private ImageButton btn_next;
	private ImageButton btn_close;

	private EQData mEqData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_resultgraph);
		initViews();
		// Must follow initViews, which finds the graph view that initValues fills.
		initValues();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_next) {
			Intent intent = new Intent(this,
					SoundTestResultSettingActivity.class);
			intent.putExtra(SBPConst.KEY_EQDATA, mEqData);
			startActivity(intent);
			// Finishing replaces this screen with the setting screen, so Back from there does not
			// return to the graph.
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
		btn_next = (ImageButton) findViewById(R.id.BTN_NEXT);
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		//해상도별 그래프 설정
		if (!SBPConst.ISLARGE) {
			mGraph = (ResultGraphView) findViewById(R.id.GRAPH);
		} else {
			mHGraph = (ResultGraphHighView) findViewById(R.id.GRAPH);
		}
		btn_info.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}
	
	private void initValues() {
		mEqData = (EQData) getIntent().getParcelableExtra(SBPConst.KEY_EQDATA);
		// Uses the same ISLARGE branch as initViews, so the view being filled is the one that was
		// found.
		if (!SBPConst.ISLARGE) {
			mGraph.setPoints(mEqData.getLeftGraph(), mEqData.getRightGraph());
		} else {
			mHGraph.setPoints(mEqData.getLeftGraph(), mEqData.getRightGraph());
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
