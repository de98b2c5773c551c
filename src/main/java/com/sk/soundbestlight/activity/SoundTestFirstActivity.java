/*
 * Intro popup before the hearing test. Next opens SoundTestStepActivity and closes this screen,
 * and close goes back.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sk.soundbestlight.R;

public class SoundTestFirstActivity extends Activity implements View.OnClickListener {
	private ImageButton btn_popup_info, btn_popup_close;
	private Button btn_next;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest_first);

		initViews();
	}

	private void initViews() {
		btn_popup_info = (ImageButton) findViewById(R.id.btn_popup_info);
		btn_popup_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_next = (Button) findViewById(R.id.BTN_NEXT);
		btn_popup_info.setOnClickListener(this);
		btn_popup_close.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == btn_popup_info) {
		} else if (v == btn_popup_close) {
			super.onBackPressed();
		} else if (v == btn_next) {
			Intent i = new Intent(SoundTestFirstActivity.this, SoundTestStepActivity.class);
			startActivity(i);
			// Finishing after the launch keeps this popup out of the back stack, so leaving the
			// step screen does not return here.
			finish();
		}
	}
}
