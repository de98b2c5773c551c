/*
 * Shows SBUtil.mPlayingList as a list and drives the shared playback service through
 * MusicUtils.sService, which must already be bound before any click or resume. The play button
 * pauses or resumes the service. A row tap makes that row SBUtil.sCurrent and replays the list
 * from it with the applied EQ. The adapter is filled only in onCreate. onResume redraws the rows
 * and matches the button to the service's state.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.adapter.PlaySongAdapter;
import com.sk.soundbestlight.data.MP3Data;
import com.sk.soundbestlight.util.MusicUtils;
import com.sk.soundbestlight.util.SBUtil;

/** The player screen: the playing list, with the current song highlighted by PlaySongAdapter.
 * 
 */
public class SoundBestPlayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mList;
	private PlaySongAdapter mAdapter;
	/**
	 * Its selected state stands for "playing" and is kept in step with the service.
	 */
	private ImageButton mPlayBtn; // play/pause 버튼
	private ImageButton mBackBtn; // 백 버튼

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_play);

		mList = (ListView) findViewById(android.R.id.list);
		mPlayBtn = (ImageButton) findViewById(R.id.BUTTON_PLAY);
		mBackBtn = (ImageButton) findViewById(R.id.BUTTON_BACK);

		mAdapter = new PlaySongAdapter(this);
		// A null playing list leaves the screen with an empty list.
		if (SBUtil.mPlayingList != null) {
			for (MP3Data data : SBUtil.mPlayingList) {
				mAdapter.add(data);
			}
		}
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playing shows as selected.
		try {
			// The state may have changed while the screen was away, for example a song ending and
			// the next one starting; on RemoteException the button keeps its old state.
			mPlayBtn.setSelected(MusicUtils.sService.isPlaying());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Redraws the rows so the adapter's highlight follows SBUtil.sCurrent, which the service's
		// play() updates each time it opens a song.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayBtn) {
			try {
				if (MusicUtils.sService.isPlaying()) {
					MusicUtils.sService.pause();
					mPlayBtn.setSelected(false);
				} else {
					MusicUtils.sService.play();
					// Nothing loaded yet (no song tapped since the library loaded): start the
					// current song of the playing list, as a tap on its row does.
					if (!MusicUtils.sService.isPlaying()) {
						MusicUtils.playAll(this);
					}
					// Reads the state back rather than assuming success, so a source that fails to
					// open leaves the button unselected.
					mPlayBtn.setSelected(MusicUtils.sService.isPlaying());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (v == mBackBtn) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows were added in playing-list order, so the position is also an index into
		// SBUtil.mPlayingList, which reloadQueue inside playAll picks up.
		SBUtil.sCurrent = position;
		MusicUtils.playAll(this);
		mPlayBtn.setSelected(true);
		// Moves the highlight to the tapped row.
		mAdapter.notifyDataSetChanged();
	}
}
