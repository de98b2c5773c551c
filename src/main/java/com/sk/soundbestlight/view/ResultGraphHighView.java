/*
 * Plots six left and six right band values as marker images on a fixed background and joins each
 * channel's markers with a line. setPoints computes the points and builds one animation per
 * marker, dropping it from y 211 to its point over two seconds. It wraps each marker and its
 * animation in an AnimateDrawable. onDraw draws nothing until setPoints has run; after that it
 * paints the lines and markers and keeps requesting frames. The lines stay transparent until a
 * marker animation ends. The context must be an Activity, or the constructor's cast fails.
 */
package com.sk.soundbestlight.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sk.soundbestlight.R;

public class ResultGraphHighView extends View {
	private Point[] mLeft;
	private Point[] mRight;
	
	private Paint mLLine;
	private Paint mRLine;
	
	private int sLeftY;
	private int sRightY;
	
	private AnimateDrawable[] mLeftDr;
	private AnimateDrawable[] mRightDr;
	
	private Drawable mLeftP;
	private Drawable mRightP;
	
	private Activity mActivity;
	
	public ResultGraphHighView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ResultGraphHighView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (Activity)context;
		initViews();
		setUI();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// mLeftDr and mRightDr stay null until setPoints runs, so there is nothing to draw before
		// that.
		if(mLeft == null || mRight == null || mLeftDr == null || mRightDr == null) return;
		for(int i=1; i<6; i++) {
			// Joins point i-1 to point i, shifting both ends by 14 in x and 10 in y.
			canvas.drawLine(mLeft[i-1].x + 14, mLeft[i-1].y + 10, mLeft[i].x + 14, mLeft[i].y + 10 , mLLine);
			canvas.drawLine(mRight[i-1].x + 14, mRight[i-1].y + 10, mRight[i].x + 14, mRight[i].y + 10, mRLine);
		}
		for(int i=0; i<6; i++) {
			mLeftDr[i].draw(canvas);
			mRightDr[i].draw(canvas);
			// Requesting another frame here keeps the 2000 ms animations moving on screen.
			invalidate();
		}
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	private void initViews() {
		mLeftP = mActivity.getResources().getDrawable(R.drawable.eq_popup_graph03_l);
		mLeftP.setBounds(0, 0, mLeftP.getIntrinsicWidth(), mLeftP.getIntrinsicHeight());
		mRightP = mActivity.getResources().getDrawable(R.drawable.eq_popup_graph03_r);
		mRightP.setBounds(0, 0, mRightP.getIntrinsicWidth(), mRightP.getIntrinsicHeight());
		
		mLLine = new Paint();
		mLLine.setColor(Color.TRANSPARENT);
		mLLine.setAntiAlias(true);
		mLLine.setDither(true);
		mLLine.setStyle(Paint.Style.FILL_AND_STROKE);
		mLLine.setStrokeWidth(1);
		
		mRLine = new Paint();
		mRLine.setColor(Color.TRANSPARENT);
		mRLine.setAntiAlias(true);
		mRLine.setDither(true);
		mRLine.setStyle(Paint.Style.FILL_AND_STROKE);
		mRLine.setStrokeWidth(1);
		
		mLeft = new Point[6];
		mRight = new Point[6];
		
		// Starting y for every marker slide, shared by both channels.
		sLeftY = 211;
		sRightY = 211;
		
		for(int i=0; i<mLeft.length; i++) {
			mLeft[i] = new Point();
			mRight[i] = new Point();
		}
	}
	
	private void setUI() {
		setBackgroundResource(R.drawable.eq_popup_bg05);
	}
	
	public void setPoints(int[] left, int[] right) {
		Animation[] anl = new Animation[6];
		Animation[] anr = new Animation[6];
		mLeftDr = new AnimateDrawable[6];
		mRightDr = new AnimateDrawable[6];
		
		for(int i=0; i<6; i++) {
			// Columns step 371/5 = 74.2 pixels, so left x runs 128, 202, 276 and so on up to 499.
			// Each right point sits 29 pixels further right.
			mLeft[i].x = (int) (14 + 114 + ((i * 371) / (float) 5));
			mRight[i].x = (int) (14 + 143 + ((i * 371) / (float) 5));
			// A value v maps to y = v*143/54 + 145. So 0 gives 145, 54 gives 288 and -54 gives 2;
			// larger values sit lower.
			mLeft[i].y = (int)(left[i] * 143 / 54f + 131 + 14);
			mRight[i].y = (int)(right[i] * 143 / 54f + 131 + 14);
			
			// From-x and to-x are equal, so markers move only vertically, from sLeftY or sRightY
			// down to their point.
			anl[i] = new TranslateAnimation(mLeft[i].x, mLeft[i].x, sLeftY, mLeft[i].y);
			anr[i] = new TranslateAnimation(mRight[i].x, mRight[i].x, sRightY, mRight[i].y);
			
			anl[i].setDuration(2000);
			// These sizes do not change the result, because the float constructor uses absolute
			// coordinates.
			anl[i].initialize(10, 10, 10, 10);
			anr[i].setDuration(2000);
			anr[i].initialize(10, 10, 10, 10);
			
			mLeftDr[i] = new AnimateDrawable(mLeftP, anl[i]);
			mRightDr[i] = new AnimateDrawable(mRightP, anr[i]);
			
			anl[i].startNow();
			anr[i].startNow();
			
			anl[i].setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mLLine.setColor(Color.TRANSPARENT);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// All six left animations share mLLine, so the line becomes visible as soon as
					// any one of them ends. They have equal durations and start together.
					mLLine.setARGB(255, 235, 70, 22);
				}
			});
			anr[i].setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mRLine.setColor(Color.TRANSPARENT);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					mRLine.setARGB(255, 68, 153, 192);
				}
			});
		}
	}
}
