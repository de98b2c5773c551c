/*
 * Turns AlbumData items into list rows that show album art and the album title. Rows are recycled
 * through a holder stored in each view's tag. The constructor supplies no items, so callers must
 * add AlbumData through the ArrayAdapter methods before any rows appear.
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

public class AlbumAdapter extends ArrayAdapter<AlbumData> {
	
	/**
	 * Keeps the two child views found in a freshly inflated row, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class rowHolder {
		public ImageView imageView;
		public TextView textTitle;
	}

	public AlbumAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder holder;
		
		// A null convertView means no recycled row is offered, so a new row is inflated and its
		// holder attached. Otherwise the holder set earlier is read back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_album, null);
			
			holder = new rowHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.ALBUM_ART);
			holder.textTitle = (TextView) convertView.findViewById(R.id.ALBUM_TITLE);
			
			convertView.setTag(holder);
		}else{
			holder = (rowHolder) convertView.getTag();
		}
		
		AlbumData data = getItem(position);
		
		// A non-empty art path is decoded from that file. A null or empty path sets the default
		// folder image, which also replaces any art left from the row's previous use.
		if(data != null){
			if(data.getAlbumArt() != null && data.getAlbumArt().length() > 0)			
				holder.imageView.setImageDrawable(Drawable.createFromPath(data.getAlbumArt()));
			else
				holder.imageView.setImageResource(R.drawable.folder_default);
				
			holder.textTitle.setText(data.getAlbum());
		}
		

		return convertView;
	}

}
