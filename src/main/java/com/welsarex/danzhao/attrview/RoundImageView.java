/*
 * Clips the image to a circle or a rounded rectangle chosen by type, with the corner radius read
 * once from XML attributes. The clip path is rebuilt on every draw from the current size.
 * setType() can switch the shape later, but the radius cannot be changed after construction.
 */
package com.welsarex.danzhao.attrview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.welsarex.danzhao.R;

/**
 * An ImageView drawn as a circle (type 0) or as a rectangle with rounded corners (type 1).
 * Attributes: borderRadius (corner radius, default 10dp) and type.
 */
public class RoundImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type;
	private int borderRadius;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 10dp default in pixels: at density 3 it is 30; the cast drops any fraction.
		int defaultRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, defaultRadius);
		// Without the attribute, the view draws as a circle.
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		// The TypedArray must be recycled once read.
		a.recycle();
	}

	/** 0 draws a circle, 1 a rounded rectangle. */
	public void setType(int type) {
		// Redraws only on a real change; any value other than 0 draws the rounded shape.
		if (this.type != type) {
			this.type = type;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		clipPath.reset();
		if (type == TYPE_CIRCLE) {
			// Circle of the shorter side: 120×80 gives radius 40 centred at (60, 40).
			float radius = Math.min(width, height) / 2f;
			clipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
		} else {
			rect.set(0, 0, width, height);
			// The same radius on both axes gives circular corners.
			clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
		}
		// Saving and restoring keeps the clip from affecting drawing after this view.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
