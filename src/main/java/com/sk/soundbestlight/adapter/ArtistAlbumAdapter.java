/*
 * Binds AlbumData to rows of the artist-album layout, showing the art and the album title. It uses
 * the same holder-in-tag recycling as the other list adapters. Callers add items through the
 * ArrayAdapter methods, because the constructor supplies none.
 */
package com.sk.soundbestlight.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.data.AlbumData;

public class ArtistAlbumAdapter extends ArrayAdapter<AlbumData> {
	
	/**
	 * Holds the art image and title views, looked up once per inflated row.
	 */
	public class rowHolder {
		public ImageView imageArt;
		public TextView textTitle;
	}

	public ArtistAlbumAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_artist_album, null);
			
			holder = new rowHolder();
			holder.imageArt = (ImageView) convertView.findViewById(R.id.ALBUM_ART);
			holder.textTitle = (TextView) convertView.findViewById(R.id.ALBUM_TITLE);
			
			convertView.setTag(holder);
		}else{
			holder = (rowHolder) convertView.getTag();
		}
		
		AlbumData data = getItem(position);
		
		// The art is decoded from the stored file path. A null or empty path sets the default
		// folder drawable, so a reused row never keeps the previous album's picture.
		if(data != null){
			if(data.getAlbumArt() != null && data.getAlbumArt().length() > 0)			
				holder.imageArt.setImageDrawable(Drawable.createFromPath(data.getAlbumArt()));
			else
				holder.imageArt.setImageResource(R.drawable.folder_default);
				
			holder.textTitle.setText(data.getAlbum());
		}

		return convertView;
	}

}
