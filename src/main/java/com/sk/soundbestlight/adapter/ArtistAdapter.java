/*
 * Shows each ArtistData as a single-line row with the artist name. A row is inflated only when no
 * recycled view is offered; otherwise the holder saved in the view's tag is reused.
 */
package com.sk.soundbestlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.data.ArtistData;

public class ArtistAdapter extends ArrayAdapter<ArtistData> {
	
	public class rowHolder {
		public TextView textTitle;
	}

	public ArtistAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder holder;
		
		// New rows get a holder in their tag, and recycled rows read it back, so both branches
		// leave holder set.
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_artist, null);
			
			holder = new rowHolder();
			holder.textTitle = (TextView) convertView.findViewById(R.id.ARTIST_TITLE);
			
			convertView.setTag(holder);
		}else{
			holder = (rowHolder) convertView.getTag();
		}
		
		ArtistData data = getItem(position);
		
		// A null item skips the update and leaves the recycled row's previous text in place.
		if(data != null){
			holder.textTitle.setText(data.getArtist());
		}
		

		return convertView;
	}

}
