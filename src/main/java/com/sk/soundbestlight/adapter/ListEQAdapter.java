/*
 * Lists EQData entries for SoundEQSelectActivity. An applied entry gets a check icon and a
 * selected title. Each row has a button that opens that entry's detail through the activity. The
 * constructor casts its context to SoundEQSelectActivity, so that activity must host the adapter.
 */
package com.sk.soundbestlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.activity.SoundEQSelectActivity;
import com.sk.soundbestlight.data.EQData;

public class ListEQAdapter extends ArrayAdapter<EQData> {
	
	private SoundEQSelectActivity mActivity;

	public ListEQAdapter(Context context) {
		super(context, 0);
		mActivity = (SoundEQSelectActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_eq, null);
		
		EQData data = getItem(position);
		
		if(data != null){
			LinearLayout row = (LinearLayout) convertView.findViewById(R.id.EQ_ROW);
			ImageView imgCheck = (ImageView) convertView.findViewById(R.id.EQ_CHECK);
			TextView textTitle = (TextView) convertView.findViewById(R.id.EQ_ROW_TITLE);
			ImageButton imgBtn = (ImageButton) convertView.findViewById(R.id.EQ_ROW_VIEW_BTN);
			// Making the button non-focusable keeps it from taking focus, so the list row itself
			// can still receive item clicks.
			imgBtn.setFocusable(false);
			
			// The selection is reset first, so a recycled row that showed an applied entry does
			// not keep a highlighted title.
			textTitle.setSelected(false);
			
			if(data.isApply()){
				imgCheck.setVisibility(View.VISIBLE);
				textTitle.setSelected(true);
			}else
				imgCheck.setVisibility(View.GONE);
			
			textTitle.setText(data.getTitle());
			
			// The position is copied into a final local for the listener. Each bind installs a new
			// listener that replaces the previous one, so a recycled row reports its current
			// position to changeEQDetail.
			final int pos = position;
			
			imgBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mActivity.changeEQDetail(pos);
				}
			});
		}
		
		
		
		return convertView;
	}

}
