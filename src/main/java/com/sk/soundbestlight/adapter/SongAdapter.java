/*
 * Shows each MP3Data as a row with title, artist and album text. The song layout is inflated only
 * when no recycled view is given. No holder is kept, so the three text views are looked up on each
 * bind. The constructor casts its context to SoundBestListActivity, so the adapter must be created
 * from that activity.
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

public class SongAdapter extends ArrayAdapter<MP3Data> {
	
	private SoundBestListActivity mActivity;

	public SongAdapter(Context context) {
		super(context, 0);
		
		mActivity = (SoundBestListActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_song, null);
		
		MP3Data data = getItem(position);
		
		// A null item skips binding and leaves a reused row's previous text.
		if(data != null){
			TextView textTitle = (TextView) convertView.findViewById(R.id.SONG_TITLE);
			textTitle.setText(data.getTitle());
			
			TextView textArtist = (TextView) convertView.findViewById(R.id.SONG_ARTIST);
			textArtist.setText(data.getArtist());

			TextView textAlbum = (TextView) convertView.findViewById(R.id.SONG_ALBUM);
			textAlbum.setText(data.getAlbum());
		}
		

		return convertView;
	}

}
