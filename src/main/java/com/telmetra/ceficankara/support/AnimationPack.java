package com.telmetra.ceficankara.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.telmetra.ceficankara.R;
import com.telmetra.ceficankara.model.shortestpath.DirectionLine;
import com.telmetra.ceficankara.model.shortestpath.DirectionPoint;
import com.telmetra.ceficankara.model.shortestpath.FloorSP;
import com.telmetra.ceficankara.model.shortestpath.ShortestPath;

// Draws the route of a floor on the turned floor plan and moves an icon along it.
public class AnimationPack {

	private static final float MS_PER_PIXEL = 4;

	private ShortestPath shortestPath;
	private int screenWidth, screenHeight;
	private int imageWidth, imageHeight, iconWidth, iconHeight;
	private AnimationSet animationSet;
	private Animation.AnimationListener listener;

	public AnimationPack(Context context, ShortestPath shortestPath, int screenWidth, int screenHeight) {
		this.shortestPath = shortestPath;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	// Sizes of the unturned floor bitmap and of the moving icon view.
	public void setImageDimensions(int imageWidth, int imageHeight, int iconWidth, int iconHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		this.listener = listener;
		if (animationSet != null) animationSet.setAnimationListener(listener);
	}

	public AnimationSet getAnimationSet() {
		return animationSet;
	}

	public boolean isAnimationCreated() {
		return animationSet != null;
	}

	// Draws the floor's route on the canvas (over the turned bitmap), builds the icon's
	// animation and returns the id of the floor's explanation string.
	public int updateCanvas(Canvas canvas, int floor) {
		animationSet = null;
		FloorSP f = getFloor(floor);
		if (f == null) return R.string.sp_not_on_route;

		float stroke = Math.max(4, Math.min(imageWidth, imageHeight) / 80f);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(stroke);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.rgb(0, 122, 204));
		if (is(f.hasLines)) {
			for (DirectionLine l : f.linesArray)
				canvas.drawLine(imageHeight - l.y1, l.x1, imageHeight - l.y2, l.x2, paint);
			createAnimation(f);
		}

		paint.setStyle(Paint.Style.FILL);
		drawPoint(canvas, paint, is(f.hasStartPoint), f.startPoint, Color.rgb(40, 170, 70), stroke * 2);
		drawPoint(canvas, paint, is(f.hasEndPoint), f.endPoint, Color.rgb(220, 40, 40), stroke * 2);
		int escalator = Color.rgb(255, 150, 0);
		drawPoint(canvas, paint, is(f.hasStartEscalator), f.escalatorStartPoint, escalator, stroke * 2);
		drawPoint(canvas, paint, is(f.hasEndEscalator), f.escalatorEndPoint, escalator, stroke * 2);
		drawPoint(canvas, paint, is(f.hasJustEscalator), f.escalatorJustPoint, escalator, stroke * 2);

		if (is(f.hasStartPoint))
			return is(f.hasEndPoint) ? R.string.sp_start_to_end : R.string.sp_start_to_escalator;
		if (is(f.hasStartEscalator))
			return is(f.hasEndPoint) ? R.string.sp_escalator_to_end : R.string.sp_escalator_to_escalator;
		if (is(f.hasJustEscalator)) return R.string.sp_just_escalator;
		return R.string.sp_not_on_route;
	}

	public int[] whatToDoWithDownButton(int floor) {
		return buttonState(floor, -1, R.drawable.navigation_downstairs_marked, R.drawable.navigation_downstairs);
	}

	public int[] whatToDoWithUpButton(int floor) {
		return buttonState(floor, 1, R.drawable.navigation_upstairs_marked, R.drawable.navigation_upstairs);
	}

	// {visibility, drawable} of a stairs button going the way of dir (-1 down, 1 up).
	private int[] buttonState(int floor, int dir, int marked, int plain) {
		boolean visible = false;
		for (FloorSP f : shortestPath.floorSPArray)
			if (is(f.isValid) && (f.floor_no - floor) * dir > 0) visible = true;
		if (!visible) return new int[] { View.INVISIBLE, plain };

		// The route runs from the start floor to the destination floor (the one with the end point).
		int start = shortestPath.initial_floor_number, end = start;
		for (FloorSP f : shortestPath.floorSPArray)
			if (is(f.isValid) && is(f.hasEndPoint)) end = f.floor_no;
		boolean goesOn = (end - start) * dir > 0 && (floor - start) * dir >= 0 && (end - floor) * dir > 0;
		return new int[] { View.VISIBLE, goesOn ? marked : plain };
	}

	// The valid route floor with that number, or null.
	private FloorSP getFloor(int floor) {
		for (FloorSP f : shortestPath.floorSPArray)
			if (f.floor_no == floor && is(f.isValid)) return f;
		return null;
	}

	private static boolean is(Boolean b) {
		return b != null && b;
	}

	private void drawPoint(Canvas canvas, Paint paint, boolean has, DirectionPoint p, int color, float radius) {
		if (!has || p == null) return;
		paint.setColor(color);
		canvas.drawCircle(imageHeight - p.y, p.x, radius, paint);
	}

	// Screen position of the icon's top-left corner for a route point: the turned image
	// (imageHeight x imageWidth) is fitted whole and centred on the screen.
	private float[] toScreen(int x, int y) {
		float scale = Math.min((float) screenWidth / imageHeight, (float) screenHeight / imageWidth);
		float left = (screenWidth - imageHeight * scale) / 2, top = (screenHeight - imageWidth * scale) / 2;
		return new float[] { left + (imageHeight - y) * scale - iconWidth / 2f, top + x * scale - iconHeight / 2f };
	}

	// One translation per line, one after another. The set adds up its children's translations,
	// so each line after the first moves the icon by the distance from the previous line's end.
	private void createAnimation(FloorSP f) {
		if (f.linesArray.isEmpty()) return;
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new LinearInterpolator());
		DirectionLine first = f.linesArray.get(0);
		float[] from = toScreen(first.x1, first.y1);
		float doneX = 0, doneY = 0;
		long offset = 0;
		for (DirectionLine l : f.linesArray) {
			float[] to = toScreen(l.x2, l.y2);
			TranslateAnimation t = new TranslateAnimation(from[0] - doneX, to[0] - doneX, from[1] - doneY, to[1] - doneY);
			long duration = Math.max(100, (long) (Math.hypot(to[0] - from[0], to[1] - from[1]) * MS_PER_PIXEL));
			t.setDuration(duration);
			t.setStartOffset(offset);
			set.addAnimation(t);
			offset += duration;
			doneX = to[0];
			doneY = to[1];
			from = to;
		}
		set.setFillAfter(true);
		set.setAnimationListener(listener);
		animationSet = set;
	}
}
