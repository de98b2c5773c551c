/*
 * Renders FolderData rows with the folder name, song count and path. It uses the tagged holder
 * pattern, so recycled rows skip the view lookups.
 */
package com.sk.soundbestlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.data.FolderData;

public class FolderAdapter extends ArrayAdapter<FolderData> {
	
	/**
	 * Holds the name, count and path text views, found once at inflation.
	 */
	public class rowHolder {
		public TextView textFolder;
		public TextView textNumber;
		public TextView textPath;
	}

	public FolderAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_folder, null);
			
			holder = new rowHolder();
			holder.textFolder = (TextView) convertView.findViewById(R.id.FOLDER_TITLE);
			holder.textNumber = (TextView) convertView.findViewById(R.id.SONG_NUMBER);
			holder.textPath = (TextView) convertView.findViewById(R.id.FOLDER_PATH);
			
			convertView.setTag(holder);
		}else{
			holder = (rowHolder) convertView.getTag();
		}
		
		FolderData data = getItem(position);
		
		if(data != null){
			holder.textFolder.setText(data.getFolderName());
			// The count is wrapped in parentheses, with the R.string.gok text placed after the
			// number. For 12 songs the row reads "(12", then that string, then ")".
			holder.textNumber.setText("("+ data.getSongNum() + getContext().getString(R.string.gok) + ")");
			holder.textPath.setText(data.getFolderpath());
		}
		

		return convertView;
	}

}
