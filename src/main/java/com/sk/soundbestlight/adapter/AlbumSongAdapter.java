/*
 * Renders MP3Data items as numbered track rows with the title and a formatted duration, reusing
 * rows through a holder kept in the view tag. The constructor casts its context to
 * SoundBestListActivity. If the adapter is built from any other context, that cast throws a
 * ClassCastException.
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

public class AlbumSongAdapter extends ArrayAdapter<MP3Data> {
		
	private SoundBestListActivity mActivity;
	
	/**
	 * Holds the number, title and time views, looked up once when a row is inflated.
	 */
	public class rowHolder {
		public TextView textNo;
		public TextView textTitle;
		public TextView textTime;

	}

	public AlbumSongAdapter(Context context) {
		super(context, 0);
		
		mActivity = (SoundBestListActivity)context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_album_song, null);
			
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
			
			// The track number is the 1-based list position, padded to two digits: position 0
			// shows "01", position 9 shows "10" and position 120 shows "121".
			if((position + 1) < 10)
				no = "0" + String.valueOf(position + 1);
			else
				no = String.valueOf(position + 1);
			
			holder.textNo.setText(no);
			holder.textTitle.setText(data.getTitle());

			// The duration is cast to int before the division by 1000, so 215500 becomes 215 whole
			// seconds for SBUtil.getTime.
			holder.textTime.setText(SBUtil.getTime((int)data.getDuration()/1000));
			

		}

		return convertView;
	}

}
