/*
 * Builds a six-column equalizer readout and slides its parts to positions set by six left and six
 * right band values. It works like ResultEqualizerHighView but uses smaller pixel sizes. initViews
 * creates the markers, and setUI then places them above bar images that it stores in the bar
 * arrays. setEQ animates both the markers and the bars, so it relies on the constructor having run
 * both steps in that order. Repeated setEQ calls restart every slide from the bottom.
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

public class ResultEqualizerView extends LinearLayout {
	/**
	 * Markers, one per column and side. setUI gives them a parent, and setEQ moves them.
	 */
	private ImageView[] mBandLeft;
	private ImageView[] mBandRight;
	/**
	 * Bar images per column and side, filled in setUI. Each one is animated with the marker on its
	 * side.
	 */
	private ImageView[] mBackLeft;
	private ImageView[] mBackRight;
	
	public ResultEqualizerView(Context context, AttributeSet attrs) {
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
			// Columns are 42 by 232 pixels and sit 44 below the top. The first column is 84 from
			// the left edge, and the rest are spaced 8 apart.
			LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(42, 232);
			backParams.topMargin = 44;
			if(i == 0) {
				backParams.leftMargin = 84;
			} else {
				backParams.leftMargin = 8;
			}
			
			LinearLayout backbg = new LinearLayout(context);
			backbg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			backbg.setOrientation(LinearLayout.HORIZONTAL);
			
			FrameLayout leftbg = new FrameLayout(backbg.getContext());
			leftbg.setLayoutParams(new LinearLayout.LayoutParams(21, LayoutParams.FILL_PARENT));
			// Two 21-pixel halves with 6 pixels of side padding leave a 9-pixel slot, which
			// matches the bar images. 11 pixels stay free at the top and 18 at the bottom.
			leftbg.setPadding(6, 11, 6, 18);
			
			ImageView lbgimg = new ImageView(leftbg.getContext());
			lbgimg.setLayoutParams(new LinearLayout.LayoutParams(9, LayoutParams.FILL_PARENT));
			lbgimg.setImageResource(R.drawable.eq_popup_graph_bar_bg);
			
			mBackLeft[i] = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(9, LayoutParams.FILL_PARENT);
			mBackLeft[i].setLayoutParams(lp);
			mBackLeft[i].setImageResource(R.drawable.eq_popup_graph_bar_l);
			
			// The track goes in before the bar, so the FrameLayout draws the bar over it.
			leftbg.addView(lbgimg);
			leftbg.addView(mBackLeft[i]);
			
			FrameLayout rightbg = new FrameLayout(backbg.getContext());
			rightbg.setLayoutParams(new LinearLayout.LayoutParams(21, LayoutParams.FILL_PARENT));
			rightbg.setPadding(6, 11, 6, 18);
			
			ImageView rbgimg = new ImageView(rightbg.getContext());
			rbgimg.setLayoutParams(new LinearLayout.LayoutParams(9, LayoutParams.FILL_PARENT));
			rbgimg.setImageResource(R.drawable.eq_popup_graph_bar_bg);
			
			mBackRight[i] = new ImageView(context);
			LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(9, LayoutParams.FILL_PARENT);
			mBackRight[i].setLayoutParams(rp);
			mBackRight[i].setImageResource(R.drawable.eq_popup_graph_bar_r);
			
			rightbg.addView(rbgimg);
			rightbg.addView(mBackRight[i]);
			
			backbg.addView(leftbg);
			backbg.addView(rightbg);
			
			back[i].addView(backbg);
			this.addView(back[i], backParams);
		}

		//BANDS LEFT TOP ALIGNED
		RelativeLayout[] band = new RelativeLayout[6];
		// Band markers go into the same FrameLayout as the bars, filling the column it already
		// places, so they overlay exactly.
		for(int i=0; i<6; i++) {
			band[i] = new RelativeLayout(context);
			
			//LEFT
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Attaching the marker here gives it a parent. A second setUI call would try to attach
			// it again, which addView does not allow.
			band[i].addView(mBandLeft[i], params);
			
			//RIGHT
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			band[i].addView(mBandRight[i], params1);
			
			// Matches the 42 by 232 column, so the markers' top corners align with the column's
			// corners.
			LinearLayout.LayoutParams thisParams = new LinearLayout.LayoutParams(42, 232);
			back[i].addView(band[i], thisParams);
		}
	}
	
	/**
	 * Both arrays must hold at least six values, one per column, or the loop runs past their end.
	 */
	public void setEQ(int[] eqLeft, int[] eqRight) {
		for(int i=0; i<6; i++) {
			// Converts a band value to a downward offset. 24 gives 0 (the top), 12 gives
			// (int)101.4 = 101, and 0 gives (int)202.8 = 202. Anything above 24 is negative and
			// moves the parts above the top.
			int marginLeft = (int)((24 - eqLeft[i]) * 8.45f);
			int marginRight = (int)((24 - eqRight[i]) * 8.45f);
			// 202 is where a value of 0 lands, so every slide starts from the bottom position.
			int startLeft = 202;
			int startRight = 202;
			
			AnimationSet animationLeft = new AnimationSet(true);
			TranslateAnimation tleft = new TranslateAnimation(0, 0, startLeft, marginLeft);
			tleft.setDuration(1000);
			// Keeps the parts at their target offset once the one-second slide ends, instead of
			// snapping back to the layout position.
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
			
			// Each side's AnimationSet is shared by the marker and the bar, so both follow the
			// same motion.
			mBandLeft[i].startAnimation(animationLeft);
			mBandRight[i].startAnimation(animationRight);
			mBackLeft[i].startAnimation(animationLeft);
			mBackRight[i].startAnimation(animationRight);
		}
	}
}
