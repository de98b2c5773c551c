package com.sk.soundbestlight.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * Draws two six-point curves over a fixed background: setPoints places each point and starts an
 * animation that moves it from a shared start height to its target, and onDraw joins neighbouring
 * points with lines and draws the animated point markers.
 */
public class ResultGraphView extends View {
	/**
	 * Pixel offsets of the graph area; the right curve starts 21 pixels to the right of the left
	 * one, so the two sets of markers sit side by side.
	 */
	private static final int offY = 50;
	private static final int offLeft = 85;
	private static final int offRight = 106;
	private static final int sizePoint = 14;
	private Drawable mLeftP, mRightP;
	private AnimateDrawable[] mLeftDr, mRightDr;
	private Bitmap mLeftPoint, mRightPoint;
	private Paint mLLine, mRLine;
	/**
	 * Six points per side, indexed 0 to 5 from left to right; they are created once in initViews
	 * and updated in place by setPoints.
	 */
	private Point[] mLeft, mRight; // Ax,Ay, Bx,By, Cx,Cy, Dx,Dy, Ex,Ey, Fx,Fy;
	private Activity mActivity;
	/**
	 * Start y of each point's drop animation; 146 is also the y that a value of 35 maps to in
	 * setPoints.
	 */
	private int sLeftY, sRightY;

	public ResultGraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ResultGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		mActivity = (Activity) context;
		initViews();
		setUI();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setPoints has created the animated drawables.
		if (mLeft == null || mRight == null || mLeftDr == null || mRightDr == null)
			return;

		// Five segments join the six points; each end is shifted sizePoint right and 10 down from
		// the stored point.
		for (int i = 1; i < 6; i ++) {
			canvas.drawLine(mLeft[i - 1].x + sizePoint, mLeft[i - 1].y + 10, mLeft[i].x + sizePoint, mLeft[i].y + 10, mLLine);
			canvas.drawLine(mRight[i - 1].x + sizePoint, mRight[i - 1].y + 10, mRight[i].x + sizePoint, mRight[i].y + 10, mRLine);
		}
		for (int i = 0; i < 6; i ++) {
			mLeftDr[i].draw(canvas);
			mRightDr[i].draw(canvas);
			
			// keep redrawing while the point animations run
			invalidate();
		}
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	private void initViews() {
		// resources
		mLeftPoint = BitmapFactory.decodeResource(getResources(), R.drawable.eq_popup_graph03_l);
		mRightPoint = BitmapFactory.decodeResource(getResources(), R.drawable.eq_popup_graph03_r);
		
		mLeftP = mActivity.getResources().getDrawable(R.drawable.eq_popup_graph03_l);
		mLeftP.setBounds(0, 0, mLeftP.getIntrinsicWidth(), mLeftP.getIntrinsicHeight());
		mRightP = mActivity.getResources().getDrawable(R.drawable.eq_popup_graph03_r);
		mRightP.setBounds(0, 0, mRightP.getIntrinsicWidth(), mRightP.getIntrinsicHeight());
		
		// paint setting
		mLLine = new Paint(); 
		// Lines start invisible; the animation listeners in setPoints give them their colour when
		// a point animation ends.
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
		
		// points
		mLeft = new Point[6];
		mRight = new Point[6];
		sLeftY = 146;
		sRightY = 146;

		// Points are allocated here so that setPoints can write coordinates into them without null
		// checks.
		for (int i = 0; i < mLeft.length; i ++) {
			mLeft[i] = new Point();
			mRight[i] = new Point();
		}
	}

	private void setUI() {
		this.setBackgroundResource(R.drawable.eq_popup_bg05);
	}

	/**
	 * Both arrays need at least six values or the loop throws; a null array throws
	 * NullPointerException. Each call replaces the drawables and restarts the animations.
	 */
	public void setPoints(int[] left, int[] right) {
		Animation[] anl = new Animation[6];
		Animation[] anr = new Animation[6];
		mLeftDr = new AnimateDrawable[6];
		mRightDr = new AnimateDrawable[6];

		for (int i = 0; i < 6; i ++) {
			// values are scaled into the graph area: 70 units span 193 pixels
			mLeft[i].x = (int) (offLeft + i * 251 / 5.0f);
			mRight[i].x = (int) (offRight + i * 251 / 5.0f);
			mLeft[i].y = (int) (offY + left[i] * 193 / 70.0f);
			mRight[i].y = (int) (offY + right[i] * 193 / 70.0f);

			// x stays fixed, so only y moves from the start height to the target, over 1000 ms.
			anl[i] = new TranslateAnimation(mLeft[i].x, mLeft[i].x, sLeftY, mLeft[i].y);
			anr[i] = new TranslateAnimation(mRight[i].x, mRight[i].x, sRightY, mRight[i].y);
			anl[i].setDuration(1000);
			anl[i].initialize(10, 10, 10, 10);
			anr[i].setDuration(1000);
			anr[i].initialize(10, 10, 10, 10);
			mLeftDr[i] = new AnimateDrawable(mLeftP, anl[i]);
			mRightDr[i] = new AnimateDrawable(mRightP, anr[i]);
			anl[i].startNow();
			anr[i].startNow();
			
			// Each side's line paint turns transparent as an animation starts and gets its solid
			// colour as it ends, so the lines stay hidden while the points move.
			anl[i].setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mLLine.setColor(Color.TRANSPARENT);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mLLine.setARGB(0xFF, 235, 70, 22);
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
					mRLine.setARGB(0xFF, 68, 153, 192);
				}
			});
		}
	}
}
