/*
 * Lists MP3Data songs in SoundBestPlayActivity as numbered rows with the title and duration. The
 * song whose id equals the shared SBUtil.sCurrentId is highlighted. Rows are recycled through a
 * tagged holder that also keeps the row container for the background swap. The highlight is read
 * only while binding, so a change to sCurrentId shows up only when rows are redrawn. The
 * constructor casts its context to SoundBestPlayActivity.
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
import com.sk.soundbestlight.activity.SoundBestPlayActivity;
import com.sk.soundbestlight.data.MP3Data;
import com.sk.soundbestlight.util.SBUtil;

public class PlaySongAdapter extends ArrayAdapter<MP3Data> {
		
	private SoundBestPlayActivity mActivity;
	
	/**
	 * Besides the three text views, keeps the row layout whose background marks the current song.
	 */
	public class rowHolder {
		public TextView textNo;
		public TextView textTitle;
		public TextView textTime;
		public LinearLayout row;
	}

	public PlaySongAdapter(Context context) {
		super(context, 0);
		
		mActivity = (SoundBestPlayActivity)context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_playsong, null);
			
			holder = new rowHolder();
			holder.row = (LinearLayout) convertView.findViewById(R.id.PLAY_ROW);
			holder.textNo = (TextView) convertView.findViewById(R.id.SONG_NO);
			holder.textTitle = (TextView) convertView.findViewById(R.id.SONG_TITLE);
			holder.textTime = (TextView) convertView.findViewById(R.id.SONG_TIME);
			
			convertView.setTag(holder);
		}else{
			holder = (rowHolder) convertView.getTag();
		}
		
		MP3Data data = getItem(position);
		
		if(data != null){
			String no = "";
			
			// The number is 1-based and zero-padded under ten, so position 0 prints "01".
			if((position + 1) < 10)
				no = "0" + String.valueOf(position + 1);
			else
				no = String.valueOf(position + 1);
			
			holder.textNo.setText(no);
			holder.textTitle.setText(data.getTitle());

			// The duration is cast to int and then divided by 1000 into whole seconds.
			holder.textTime.setText(SBUtil.getTime((int)data.getDuration()/1000));
			
			// Both branches set a background, so a reused row that once held the current song
			// loses its highlight.
			if(data.getId() == SBUtil.sCurrentId)
				holder.row.setBackgroundResource(R.drawable.list_artist_bg_select);
			else
				holder.row.setBackgroundResource(R.drawable.list_artist_bg_gradate);
		}

		return convertView;
	}

}
