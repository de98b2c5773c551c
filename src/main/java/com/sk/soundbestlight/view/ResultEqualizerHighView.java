/*
 * Builds a six-column equalizer readout and slides its parts to positions set by six left and six
 * right band values. Each column holds a left and a right bar image, with a marker for each side
 * laid on top. The constructor must run initViews before setUI, because setUI places the markers
 * that initViews creates. setUI also fills the bar arrays that setEQ animates. setEQ can be called
 * again; each call starts new slides from the bottom.
 */
package com.sk.soundbestlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sk.soundbestlight.R;

public class ResultEqualizerHighView extends LinearLayout {
	/**
	 * Markers, one per column and side. setUI gives them a parent, and setEQ moves them.
	 */
	private ImageView[] mBandLeft;
	private ImageView[] mBandRight;
	/**
	 * Bar images per column and side, created in setUI. Each one moves together with the marker on
	 * its side.
	 */
	private ImageView[] mBackLeft;
	private ImageView[] mBackRight;
	
	public ResultEqualizerHighView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		setUI(context);
	}
	
	private void initViews(Context context) {
		mBandLeft = new ImageView[6];
		mBandRight = new ImageView[6];
		mBackLeft = new ImageView[6];
		mBackRight = new ImageView[6];
		for(int i=0; i<6; i++) {
			mBandLeft[i] = new ImageView(context);
			mBandLeft[i].setImageResource(R.drawable.eq_popup_graph03_l);
			mBandRight[i] = new ImageView(context);
			mBandRight[i].setImageResource(R.drawable.eq_popup_graph03_r);
		}
	}
	
	public void setUI(Context context) {
		this.setBackgroundResource(R.drawable.eq_popup_bg04);
		
		FrameLayout[] back = new FrameLayout[6];
		//BACKGROUNDS
		for(int i=0; i<6; i++) {
			back[i] = new FrameLayout(context);
			// Each column is 64 by 343 pixels and sits 66 below the top. The first column is 124
			// in from the left, and later ones are 10 apart.
			LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(64, 343);
			backParams.topMargin = 66;
			if(i == 0) {
				backParams.leftMargin = 124;
			} else {
				backParams.leftMargin = 10;
			}
			
			LinearLayout backbg = new LinearLayout(context);
			backbg.setLayoutParams(new LinearLayout.LayoutParams(64, LayoutParams.FILL_PARENT));
			backbg.setOrientation(LinearLayout.HORIZONTAL);
			
			
			FrameLayout leftbg = new FrameLayout(backbg.getContext());
			leftbg.setLayoutParams(new LinearLayout.LayoutParams(32, LayoutParams.FILL_PARENT));
			// 9 pixels of side padding leave a 14-pixel slot, which is the width of the bar
			// images. Vertically, 17 pixels stay free above the bars and 21 below.
			leftbg.setPadding(9, 17, 9, 21);
			
			ImageView lbgimg = new ImageView(leftbg.getContext());
			lbgimg.setLayoutParams(new LinearLayout.LayoutParams(14, LayoutParams.FILL_PARENT));
			lbgimg.setImageResource(R.drawable.eq_popup_graph_bar_bg);
			
			mBackLeft[i] = new ImageView(leftbg.getContext());
			mBackLeft[i].setImageResource(R.drawable.eq_popup_graph_bar_l);
			mBackLeft[i].setLayoutParams(new LinearLayout.LayoutParams(14, LayoutParams.FILL_PARENT));
			
			// The track image is added first, so the bar added next draws over it inside the
			// FrameLayout.
			leftbg.addView(lbgimg);
			leftbg.addView(mBackLeft[i]);
			
			FrameLayout rightbg = new FrameLayout(backbg.getContext());
			rightbg.setLayoutParams(new LinearLayout.LayoutParams(32, LayoutParams.FILL_PARENT));
			rightbg.setPadding(9, 17, 9, 21);
			
			ImageView rbgimg = new ImageView(rightbg.getContext());
			rbgimg.setLayoutParams(new LinearLayout.LayoutParams(14, LayoutParams.FILL_PARENT));
			rbgimg.setImageResource(R.drawable.eq_popup_graph_bar_bg);
			
			mBackRight[i] = new ImageView(rightbg.getContext());
			mBackRight[i].setImageResource(R.drawable.eq_popup_graph_bar_r);
			mBackRight[i].setLayoutParams(new LinearLayout.LayoutParams(14, LayoutParams.FILL_PARENT));
			
			rightbg.addView(rbgimg);
			rightbg.addView(mBackRight[i]);
			
			backbg.addView(leftbg);
			backbg.addView(rightbg);
			
			back[i].addView(backbg);
			this.addView(back[i], backParams);
		}

		//BANDS LEFT TOP ALIGNED
		RelativeLayout[] band = new RelativeLayout[6];
		// Band markers are added to the same FrameLayout as the background bars, on top of them,
		// filling the column it already places, so they line up.
		for(int i=0; i<6; i++) {
			band[i] = new RelativeLayout(context);
			
			//LEFT
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// The marker gets its parent here. Running setUI a second time would add views that
			// already have a parent, and addView rejects that.
			band[i].addView(mBandLeft[i], params);
			
			//RIGHT
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			band[i].addView(mBandRight[i], params1);
			
			// Same 64 by 343 size as the column, so the markers' top corners line up with the
			// column's corners.
			LinearLayout.LayoutParams thisParams = new LinearLayout.LayoutParams(64, 343);
			back[i].addView(band[i], thisParams);
		}
	}
	
	/**
	 * eqLeft and eqRight each need at least six entries. Entry i drives column i.
	 */
	public void setEQ(int[] eqLeft, int[] eqRight) {
		for(int i=0; i<6; i++) {
			// Maps a band value to a downward offset. 24 gives 0 (the top), 12 gives 154, and 0
			// gives (int)308.4 = 308. Values above 24 give negative offsets, which lift the parts
			// above the top.
			int marginLeft = (int)((24 - eqLeft[i]) * 12.85f);
			int marginRight = (int)((24 - eqRight[i]) * 12.85f);
			// Every slide starts 308 pixels down, where a value of 0 lands. Each new call
			// therefore animates upward from the bottom.
			int startLeft = 308;
			int startRight = 308;
			
			AnimationSet animationLeft = new AnimationSet(true);
			TranslateAnimation tleft = new TranslateAnimation(0, 0, startLeft, marginLeft);
			tleft.setDuration(1000);
			// Holds the parts at their end offset after the one-second slide. Without this they
			// would jump back to their layout position.
			animationLeft.setFillAfter(true);
			animationLeft.addAnimation(tleft);
			
			AnimationSet animationRight = new AnimationSet(true);
			TranslateAnimation tright = new TranslateAnimation(0, 0, startRight, marginRight);
			tright.setDuration(1000);
			animationRight.setFillAfter(true);
			animationRight.addAnimation(tright);
			
			animationLeft.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
			
			animationRight.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
			
			// One AnimationSet per side runs on both the marker and the bar of that side, so the
			// two move in step.
			mBandLeft[i].startAnimation(animationLeft);
			mBandRight[i].startAnimation(animationRight);
			mBackLeft[i].startAnimation(animationLeft);
			mBackRight[i].startAnimation(animationRight);
		}
	}
}
