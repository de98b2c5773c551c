/*
 * Shows EQData presets for SoundEQSelectActivity as rows with a title, plus a check mark on
 * applied entries. Unlike the EQ list, these rows have no detail button. The context must be a
 * SoundEQSelectActivity because the constructor casts it.
 */
package com.sk.soundbestlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.activity.SoundEQSelectActivity;
import com.sk.soundbestlight.data.EQData;

public class ListPresetAdapter extends ArrayAdapter<EQData> {
	
	private SoundEQSelectActivity mActivity;

	public ListPresetAdapter(Context context) {
		super(context, 0);
		mActivity = (SoundEQSelectActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_preset, null);
		
		EQData data = getItem(position);
		
		if(data != null){
			LinearLayout row = (LinearLayout) convertView.findViewById(R.id.EQ_ROW);
			ImageView imgCheck = (ImageView) convertView.findViewById(R.id.EQ_CHECK);
			TextView textTitle = (TextView) convertView.findViewById(R.id.EQ_ROW_TITLE);
			
			// Clearing the selected state before the isApply check stops a reused row from keeping
			// the previous item's highlight.
			textTitle.setSelected(false);
			
			// isApply sets both the check icon and the title's selected state, so every item
			// reporting applied is marked.
			if(data.isApply()){
				imgCheck.setVisibility(View.VISIBLE);
				textTitle.setSelected(true);
			}else
				imgCheck.setVisibility(View.GONE);
			
			textTitle.setText(data.getTitle());
			
		}
		
		
		
		return convertView;
	}

}
