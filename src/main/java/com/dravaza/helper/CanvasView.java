/*
 * Keeps one Path and one Paint per stroke in two parallel lists. Touching down adds a new pair,
 * moving the finger extends the last path, and onDraw replays every pair in order. A colour set
 * with lineColor applies only to strokes begun afterwards, and clearCanvas drops every stroke.
 */
package com.dravaza.helper;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Scratch pad of the question screens: draws the finger's path in the chosen colour
public class CanvasView extends View {

	private ArrayList<Path> paths = new ArrayList<Path>();
	private ArrayList<Paint> paints = new ArrayList<Paint>();
	private int color = Color.BLACK;
	private float lastX, lastY;

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void lineColor(String hex) {
		// parseColor throws IllegalArgumentException for a string it cannot read, and the current
		// colour is then left as it was.
		color = Color.parseColor(hex);
	}

	public void clearCanvas() {
		paths.clear();
		paints.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < paths.size(); i++) {
			canvas.drawPath(paths.get(i), paints.get(i));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(6f);
			Path path = new Path();
			path.moveTo(x, y);
			paths.add(path);
			paints.add(paint);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// A move that arrives before any touch-down has no stroke to extend, so it is ignored.
			if (paths.isEmpty()) return false;
			// Each move curves through the previous point to the midpoint between it and the new
			// point, which smooths the line. With last point (10,10) and new point (20,30), the
			// control point is (10,10) and the end is (15,20).
			paths.get(paths.size() - 1).quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		default:
			return false;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
