package com.zentania.sdk;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A button that takes the place of a placeholder view, with one background when pressed and
 * another when not, and a foreground drawn over its children.
 */
public class WZentaniaSimpleButton extends ViewGroup {
	private Drawable mDefaultBackground;
	private Drawable mPressedBackground;

	/**
	 * Takes the placeholder's place in its parent: its index, layout params, id and padding.
	 */
	public WZentaniaSimpleButton(View placeholder, Context context) {
		super(context);
		// The same id, so lookups by the placeholder's id find the button.
		setId(placeholder.getId());
		setPadding(placeholder.getPaddingLeft(), placeholder.getPaddingTop(), placeholder.getPaddingRight(),
				placeholder.getPaddingBottom());
		// View's foreground methods need API 23 or later.
		setForegroundGravity(Gravity.CENTER);

		// The placeholder must already be in a ViewGroup.
		ViewGroup parent = (ViewGroup) placeholder.getParent();
		int index = parent.indexOfChild(placeholder);
		parent.removeViewAt(index);
		// The same index and params put the button exactly where the placeholder was in its
		// parent's order.
		parent.addView(this, index, placeholder.getLayoutParams());
	}

	public void setDefaultBackgroundDrawable(Drawable drawable) {
		mDefaultBackground = drawable;
		updateBackground();
	}

	public void setPressedBackgroundDrawable(Drawable drawable) {
		mPressedBackground = drawable;
		updateBackground();
	}

	private void updateBackground() {
		// Rebuilt on each set, so the two setters can be called in either order.
		StateListDrawable background = new StateListDrawable();
		if (mPressedBackground != null) {
			// Added first, because a StateListDrawable picks the first matching state and the
			// empty state matches every state.
			background.addState(new int[] { android.R.attr.state_pressed }, mPressedBackground);
		}
		if (mDefaultBackground != null) {
			background.addState(new int[0], mDefaultBackground);
		}
		// With neither background set, this is an empty state list that draws nothing.
		setBackgroundDrawable(background);
	}

	/**
	 * Drawn centred over the children; null takes it away.
	 */
	public void setDefaultForeground(Drawable drawable) {
		setForeground(drawable);
	}

	public void setDefaultForeground(Picture picture) {
		setDefaultForeground(picture == null ? null : new PictureDrawable(picture));
	}

	/**
	 * As big as its biggest child and the padding, unless the spec is exact or at most smaller.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// measureChild takes this view's padding off the spec it passes to the child.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = Math.max(width, child.getMeasuredWidth());
			height = Math.max(height, child.getMeasuredHeight());
		}
		// resolveSize gives the spec size when it is exact, and the smaller of the two when the
		// spec is at most.
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/**
	 * Each child is centred inside the padding.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The size comes from the layout bounds, not from the measured size.
		int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
		int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Integer division rounds down; for example, a child 41 wide in 100 sits 29 in. A
			// child larger than the inner space gets a negative offset and overflows both sides.
			int left = getPaddingLeft() + (innerWidth - child.getMeasuredWidth()) / 2;
			int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
