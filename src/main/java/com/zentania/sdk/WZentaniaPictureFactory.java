/*
 * Records vector shapes into Picture objects of the requested size, for use as drawables such as
 * PictureDrawable. Every stroked shape uses a round-capped paint built on the same anti-aliased
 * fill paint.
 */
package com.zentania.sdk;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;

/**
 * Draws the SDK's shapes as pictures of the given size.
 */
public class WZentaniaPictureFactory {
	private WZentaniaPictureFactory() {}

	/**
	 * A magnifying glass: a ring at the top left and a handle to the bottom right.
	 */
	public static Picture createSearchIcon(int width, int height, int color, float strokeWidth) {
		return createSearchIcon(width, height, color, strokeWidth, 0);
	}

	/**
	 * The magnifying glass drawn smaller by the inset, half of it on each side.
	 */
	public static Picture createSearchIcon(int width, int height, int color, float strokeWidth, float inset) {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		Paint paint = strokePaint(color, strokeWidth);
		// Half the stroke width is added so the stroke's outer edge stays inside the bounds: with
		// width and height 40, stroke 4 and no inset, left and top are 2, size is 36, the radius
		// is 10.8 and the ring is centred at 12.8, 12.8.
		float left = inset / 2 + strokeWidth / 2;
		float top = inset / 2 + strokeWidth / 2;
		// The smaller side sets the size, so bounds that are not square give a square icon at the
		// top left.
		float size = Math.min(width, height) - inset - strokeWidth;
		float radius = size * 0.3f;
		float cx = left + radius;
		float cy = top + radius;
		canvas.drawCircle(cx, cy, radius, paint);
		// the handle goes on from the ring at 45 degrees
		float edge = radius * 0.7071f;
		// In that example edge is about 7.64, so the handle runs from about 20.4, 20.4 to 38, 38,
		// and its round cap reaches 40.
		canvas.drawLine(cx + edge, cy + edge, left + size, top + size, paint);
		picture.endRecording();
		return picture;
	}

	public static Picture createRoundRect(int width, int height, float rx, float ry, int color) {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		canvas.drawRoundRect(new RectF(0, 0, width, height), rx, ry, fillPaint(color));
		picture.endRecording();
		return picture;
	}

	/**
	 * A check mark.
	 */
	public static Picture createVIcon(int width, int height, int color, float strokeWidth) {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		Path path = new Path();
		// The points are fractions of the bounds, so a 100 by 100 picture runs from 20,50 to 42,75
		// to 80,25.
		path.moveTo(width * 0.2f, height * 0.5f);
		path.lineTo(width * 0.42f, height * 0.75f);
		path.lineTo(width * 0.8f, height * 0.25f);
		canvas.drawPath(path, strokePaint(color, strokeWidth));
		picture.endRecording();
		return picture;
	}

	public static Picture createCircle(int width, int height, float radius, int color) {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		// A radius of half the width fills a square picture edge to edge.
		canvas.drawCircle(width / 2f, height / 2f, radius, fillPaint(color));
		picture.endRecording();
		return picture;
	}

	private static Paint fillPaint(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		return paint;
	}

	private static Paint strokePaint(int color, float strokeWidth) {
		Paint paint = fillPaint(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}
}
