/*
 * Draws a filled pie wedge that grows clockwise from the top of a fixed square, and requests a new
 * frame after every draw, so the wedge keeps filling and starting over. The square is 245 or 368
 * pixels wide depending on SBPConst.ISLARGE.
 */
package com.sk.soundbestlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.sk.soundbestlight.constant.SBPConst;

public class CircleView extends View {
	private RectF mBigOval;
    private Paint mFramePaint;
    private boolean mUseCenters;
    
    private float mStart;
    private float mSweep;
    private Paint mPaints;
    private static final float START_INC = 0;
    private static final float SWEEP_INC = 0.062f;
    private static final float SWEEP_FINISH_INC = 0.032f;
    
	public CircleView(Context context) {
		super(context);
		mPaints = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaints.setColor(0xff225E7B);
		mUseCenters = true;
		
		if(!SBPConst.ISLARGE) {
			mBigOval = new RectF(0, 0, 245, 245);
		} else {
			mBigOval = new RectF(0, 0, 368, 368);
		}
		mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(0);
	}
	
	private void drawArcs(Canvas canvas, RectF oval, boolean useCenter, Paint paint) {
        canvas.drawArc(oval, -90, mSweep, useCenter, paint);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
    	drawArcs(canvas, mBigOval, mUseCenters, mPaints);
        // Sweep grows 0.062 degrees per frame up to 290 and 0.032 after that, so the last stretch
        // slows down. Once past 360 it wraps: 359.99 + 0.032 = 360.022 becomes 0.022.
        if(mSweep < 290) {
        	mSweep += SWEEP_INC;
        } else if(mSweep >= 290 && mSweep < 360) {
        	mSweep += SWEEP_FINISH_INC;
        }
        if(mSweep > 360) {
        	mSweep -= 360;
        	mStart += START_INC;
        	if(mStart >= 360) {
        		mStart -= 360;
        	}
        }
    	invalidate();
    }
}
