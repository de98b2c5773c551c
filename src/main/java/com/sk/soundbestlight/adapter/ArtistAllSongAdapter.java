/*
 * Shows an artist's songs, where an item can instead stand for a shuffle row. Every row view holds
 * both a shuffle section and a song section and toggles which one is visible. No holder is used,
 * so the child views are looked up on every bind. The constructor casts its context to
 * SoundBestListActivity.
 */
package com.sk.soundbestlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.activity.SoundBestListActivity;
import com.sk.soundbestlight.data.MP3Data;
import com.sk.soundbestlight.util.SBUtil;

public class ArtistAllSongAdapter extends ArrayAdapter<MP3Data> {
	
	private SoundBestListActivity mActivity;

	public ArtistAllSongAdapter(Context context) {
		super(context, 0);
		
		mActivity = (SoundBestListActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled view may have shown either kind of row, so both branches below set the
		// visibility of both sections explicitly.
		if(convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_artist_allsong, null);
		
		MP3Data data = getItem(position);
		
		if(data != null){
			
			// An id of -1 marks the shuffle row
			if(data.getId() == -1){
				
				LinearLayout rowShuffle = (LinearLayout) convertView.findViewById(R.id.ROW_SHUFFLE);
				LinearLayout rowSong = (LinearLayout) convertView.findViewById(R.id.ROW_SONG);
				
				rowSong.setVisibility(View.GONE);
				rowShuffle.setVisibility(View.VISIBLE);
			}else{
				
				LinearLayout rowShuffle = (LinearLayout) convertView.findViewById(R.id.ROW_SHUFFLE);
				LinearLayout rowSong = (LinearLayout) convertView.findViewById(R.id.ROW_SONG);
				
				// Numbering uses the raw list position, so if the shuffle item sits at position 0,
				// the first song shows "02".
				rowSong.setVisibility(View.VISIBLE);
				rowShuffle.setVisibility(View.GONE);
				
				TextView textNo = (TextView) convertView.findViewById(R.id.TEXT_NO);
				textNo.setText((position+1) < 10 ? "0"+String.valueOf((position+1)) : String.valueOf((position+1)));
				
				TextView textTitle = (TextView) convertView.findViewById(R.id.TEXT_SONG_TITLE);
				textTitle.setText(data.getTitle());
				
				TextView textTime = (TextView) convertView.findViewById(R.id.TEXT_TIME);
				// The duration is cast to int and then divided by 1000 into whole seconds before
				// formatting.
				textTime.setText(SBUtil.getTime((int)data.getDuration()/1000));
			}
		}
		
		return convertView;
	}

}
