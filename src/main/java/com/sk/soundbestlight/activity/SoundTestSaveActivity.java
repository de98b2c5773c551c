/*
 * Saves the tested equalizer under a user-chosen title in SoundBestDatabase. When the play screen
 * had the equalizer switched on, the saved entry is also marked as the applied EQ. The title box
 * starts with today's date, and a numeric suffix avoids name clashes. On success the screen
 * closes, which in turn makes SoundTestPlayActivity close through its onActivityResult.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.db.SoundBestDatabase;
import com.sk.soundbestlight.util.SBUtil;

import java.util.Date;

/**
 * Test 완료 후 저장하는 화면
 * 
 */
public class SoundTestSaveActivity extends Activity implements View.OnClickListener {

	private EditText text_save;
	private Button btn_save;
	private String mEQTitle;
	private EQData mEqData;
	private boolean isApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest_save);

		// Computed before initViews, which puts it into the title box as the default.
		mEQTitle = DateFormat.format("yyyy.MM.dd", new Date()).toString();
		initViews();
		initValues();
	}

	private void initValues() {
		// EQ 값 받아옴
		mEqData = (EQData) getIntent().getParcelableExtra(SBPConst.KEY_EQDATA);
		// Defaults to false, so without the extra the saved EQ is not marked as applied.
		isApply = getIntent().getBooleanExtra("isApply", false);
	}

	@Override
	public void onClick(View v) {
		// 외장 메모리 검사
		if (!SBUtil.isInsertedExternalStorage()) {
			// Checked before the button test, so any click while no external storage is present
			// shows the unmount dialog and saves nothing.
			SBUtil.showDialog(this, getString(R.string.unmount));
		} else if (v == btn_save) {
			// EQ_TITLE
			String tTitle = text_save.getText().toString();
			// 값이 없다면 return
			if (tTitle == null || tTitle.equals("")) {
				return;
			}
			SoundBestDatabase db = new SoundBestDatabase(this);
			mEqData.setDate(DateFormat.format("yyyyMMdd", new Date()).toString());
			// 같은 이름이 있는지 검색
			String appendTitle = tTitle;
			int idx = 1;
			// Suffixes are built from the typed title, not stacked: if "Rock" and "Rock(1)" exist,
			// the loop tries "Rock(1)", then "Rock(2)", and saves "Rock(2)".
			while (db.getEQ(appendTitle) != null) {
				appendTitle = tTitle + "(" + idx + ")";
				idx++;
			}
			mEqData.setTitle(appendTitle);
			db.insertEQ(mEqData);
			if (isApply) {
				// Reloads the row just inserted instead of reusing the in-memory object. The
				// result is then marked applied in the database and in memory and published
				// through SBUtil.sEqData.
				mEqData = db.getLatestInsertEQ();
				if (mEqData != null) {
					db.updateApply(mEqData);
					mEqData.setApply(true);
					SBUtil.sEqData = mEqData;
				}
			}
			db.close();
			super.onBackPressed();
		}
	}

	private void initViews() {
		text_save = (EditText) findViewById(R.id.text_save);
		text_save.setText(mEQTitle);

		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}
}
