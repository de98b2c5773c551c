/*
 * Lists an album's MP3Data tracks as numbered rows with the title and duration, using the
 * artist-album-song row layout and a tagged holder for reuse. The constructor casts its context to
 * SoundBestListActivity, so the adapter can only be created from that activity.
 */
package com.sk.soundbestlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.activity.SoundBestListActivity;
import com.sk.soundbestlight.data.MP3Data;
import com.sk.soundbestlight.util.SBUtil;

public class ArtistAlbumSongAdapter extends ArrayAdapter<MP3Data> {
		
	private SoundBestListActivity mActivity;
	
	/**
	 * Caches the number, title and time views of one inflated row.
	 */
	public class rowHolder {
		public TextView textNo;
		public TextView textTitle;
		public TextView textTime;

	}

	public ArtistAlbumSongAdapter(Context context) {
		super(context, 0);

		mActivity = (SoundBestListActivity)context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_artist_album_song, null);
			
			holder = new rowHolder();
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
			
			// Numbers are 1-based and zero-padded below ten: position 3 prints "04" and position
			// 11 prints "12". The number follows the list position, not any field of the item.
			if((position + 1) < 10)
				no = "0" + String.valueOf(position + 1);
			else
				no = String.valueOf(position + 1);
			
			holder.textNo.setText(no);
			holder.textTitle.setText(data.getTitle());

			// The duration is cast to int and then divided by 1000 into whole seconds; 61999
			// becomes 61.
			holder.textTime.setText(SBUtil.getTime((int)data.getDuration()/1000));
			
		}

		return convertView;
	}

}
