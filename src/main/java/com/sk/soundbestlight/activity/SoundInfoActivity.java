/*
 * Info popup whose only control, the close button, finishes the activity.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sk.soundbestlight.R;

public class SoundInfoActivity extends Activity implements View.OnClickListener {
	private ImageView btn_close;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_info);
		initViews();
	}
	private void initViews(){
		// The view is cast to ImageButton but kept as an ImageView. onClick matches it by
		// reference.
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_close.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		if(v == btn_close){
			finish();
		}
	}
}
