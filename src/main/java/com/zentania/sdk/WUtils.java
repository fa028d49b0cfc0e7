package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers for apps that build their screens around the SDK's views.
 */
public class WUtils {
	private WUtils() {}

	/**
	 * Pictures are drawn in software on this view.
	 */
	public static void disableHardwareAcceleration(View view) {
		// The software layer covers the view and its children.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public static float convertDpToPx(float dp, Context context) {
		// For example, 3 dp is 3 px at density 1 and 9 px at density 3.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Moves the children in their order, each with its layout params.
	 */
	public static void moveAllChildrenToNewParent(ViewGroup from, ViewGroup to) {
		// Index 0 each time, since removing a child shifts the rest down; this keeps their order.
		while (from.getChildCount() > 0) {
			View child = from.getChildAt(0);
			// Removed first, because a view that still has a parent cannot be added to another.
			from.removeViewAt(0);
			to.addView(child, child.getLayoutParams());
		}
	}

	/**
	 * The width of the layout params less the padding, as the view may not be measured yet.
	 */
	public static int getWidthWithoutPadding(View view) {
		// MATCH_PARENT and WRAP_CONTENT are negative, so the result has meaning only for an exact
		// width.
		return view.getLayoutParams().width - view.getPaddingLeft() - view.getPaddingRight();
	}

	/**
	 * The height of the layout params less the padding, as the view may not be measured yet.
	 */
	public static int getHeightWithoutPadding(View view) {
		return view.getLayoutParams().height - view.getPaddingTop() - view.getPaddingBottom();
	}

	/**
	 * Touches on one view, such as a label, act on another beside it, such as its check button.
	 */
	public static void delegateSiblingsTouch(View from, final View to) {
		from.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MotionEvent delegated = MotionEvent.obtain(event);
				// The copy lands at the centre of the target in the target's own coordinates, so
				// it falls inside the target's bounds.
				delegated.setLocation(to.getWidth() / 2f, to.getHeight() / 2f);
				boolean handled = to.dispatchTouchEvent(delegated);
				// Only the copy is recycled; the original event stays with the caller.
				delegated.recycle();
				return handled;
			}
		});
	}

	public static Bitmap convertPictureToBitmap(Picture picture) {
		// createBitmap throws on a zero width or height, so the picture must have a size.
		Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawPicture(picture);
		return bitmap;
	}
}
