package com.sk.soundbestlight.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Draws a drawable moved by an animation's transformation at the current animation time, so a
 * graph marker slides from its start to its value while the animation runs.
 */
public class AnimateDrawable {
	private Drawable mDrawable;
	private Animation mAnimation;
	private Transformation mTransformation = new Transformation();

	public AnimateDrawable(Drawable target, Animation animation) {
		mDrawable = target;
		mAnimation = animation;
	}

	public void draw(Canvas canvas) {
		// Saving and restoring keeps the transformation from affecting later draws on the same
		// canvas.
		int sc = canvas.save();
		// Past its end the animation keeps its last transformation, so the marker stays at its value.
		mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
		canvas.concat(mTransformation.getMatrix());
		mDrawable.draw(canvas);
		canvas.restoreToCount(sc);
	}
}
