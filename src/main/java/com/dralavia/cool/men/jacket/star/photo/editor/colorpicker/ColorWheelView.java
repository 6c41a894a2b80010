/*
 * Draws and edits an HSV color. A disc picks hue by angle and saturation by distance from the
 * center; the right half of a ring around the disc picks value from top (0) to bottom (1), and the
 * left half of the ring shows the current color. The hsv array is the only color state:
 * onTouchEvent writes it and invalidates, and onDraw reads it to place the disc indicator, the
 * value line and the marker triangle. onSizeChanged must run before any drawing, because it works
 * out every radius, the cached disc bitmap, the ring paths and the shader matrix from the width.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {
	private final int lineWidth = 2;
	private final int handleInset = 5;
	private final int handleRadius = 10;
	private final int handleGap = 4;
	/**
	 * Current color: hue in degrees, then saturation and value in 0 to 1. It starts as white.
	 */
	private float[] hsv = new float[] {
		0, 0, 1
	};
	/**
	 * These radii and insets are all set in onSizeChanged from the view width.
	 */
	private int discRadius;
	private int outerRadius;
	private int innerRadius;
	private int sweepInset;
	private int outerInset;
	private int markerSize;
	private int ringGap;
	private Matrix hueMatrix;
	private Paint strokePaint, linePaint, markerPaint;
	private Paint shaderPaint;
	private Paint huePaint, centerPaint;
	private Path selectedPath, huePath, markerPath;
	private Bitmap backgroundBitmap;
	private RectF outerRect, innerRect, indicatorRect;
	private Bitmap createHueBitmap(int width, int height) {
		Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int[] colors = new int[13];
		float[] hsv = new float[] {
			0, 1, 1
		};
		for (int h = 0; h < colors.length; h++) {
			// Hues start at 180 and step by 30, so the gradient's 0 degree direction (pointing
			// right) is hue 180. That matches onTouchEvent, which adds 180 to the touch angle. For
			// h = 6, 360 % 360 gives 0.
			hsv[0] = (h * 30 + 180) % 360;
			colors[h] = Color.HSVToColor(hsv);
		}
		// The last stop repeats the first so the sweep closes without a seam.
		colors[12] = colors[0];
		Shader shader1 = new SweepGradient(width / 2, height / 2, colors, null);
		// Opaque white at the center fades to clear at the disc edge. Drawn over the hues, this
		// makes saturation grow with distance from the center.
		Shader shader2 = new RadialGradient(width / 2, height / 2, discRadius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		Shader shader = new ComposeShader(shader1, shader2, PorterDuff.Mode.SRC_OVER);
		shaderPaint.setShader(shader);
		Canvas c = new Canvas(ret);
		c.drawCircle(width / 2, height / 2, discRadius, shaderPaint);
		return ret;
	}

	private void initPaints() {
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(lineWidth);
		strokePaint.setARGB(128, 0, 0, 0);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(lineWidth);
		markerPaint = new Paint();
		shaderPaint = new Paint();
		shaderPaint.setAntiAlias(true);
		shaderPaint.setDither(true);
		huePaint = new Paint();
		huePaint.setAntiAlias(true);
		huePaint.setDither(true);
		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		selectedPath = new Path();
		huePath = new Path();
		markerPath = new Path();
		outerRect = new RectF();
		innerRect = new RectF();
		indicatorRect = new RectF();
	}

	public ColorWheelView(Context context) {
		super(context);
		initPaints();
	}

	// Triangle outside the value ring pointing at the current value.
	private void drawMarker(Canvas canvas) {
		// Half the triangle's angular width in radians; the two outer corners sit this far either
		// side of theta.
		final double offset = 0.032724923474893676;
		final int centerX = getWidth() / 2;
		final int centerY = getHeight() / 2;
		// Maps value 0 to 1 onto -pi/2 to pi/2, which runs from the top of the ring through the
		// right side to the bottom, since y grows downward.
		final double theta = Math.PI * (hsv[2] - 0.5F);
		final double a = theta + offset;
		final double b = theta - offset;
		// The tip touches the outer edge of the ring, and the base lies markerSize further out.
		final double ax = Math.cos(theta) * outerRadius;
		final double ay = Math.sin(theta) * outerRadius;
		final double bx = Math.cos(a) * (outerRadius + markerSize);
		final double by = Math.sin(a) * (outerRadius + markerSize);
		final double cx = Math.cos(b) * (outerRadius + markerSize);
		final double cy = Math.sin(b) * (outerRadius + markerSize);
		markerPath.reset();
		markerPath.moveTo((float) ax + centerX, (float) ay + centerY);
		markerPath.lineTo((float) bx + centerX, (float) by + centerY);
		markerPath.lineTo((float) cx + centerX, (float) cy + centerY);
		markerPath.lineTo((float) ax + centerX, (float) ay + centerY);
		// The triangle is filled with the current color, then outlined in black with the same
		// path.
		markerPaint.setColor(Color.HSVToColor(hsv));
		markerPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(markerPath, markerPaint);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeJoin(Paint.Join.ROUND);
		markerPaint.setColor(Color.BLACK);
		canvas.drawPath(markerPath, markerPaint);
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		final int centerX = getWidth() / 2;
		final int centerY = getHeight() / 2;
		// The cached disc bitmap is discRadius * 2 pixels square; it is offset so that its center
		// sits on the view's center.
		canvas.drawBitmap(backgroundBitmap, centerX - discRadius, centerY - discRadius, null);
		centerPaint.setColor(Color.HSVToColor(hsv));
		// selectedPath is the left half of the ring, filled with the chosen color as a preview.
		canvas.drawPath(selectedPath, centerPaint);
		float[] hsv1 = new float[] {
			hsv[0], hsv[1], 1
		};
		// Gradient for the value half of the ring, ending in the current hue and saturation at
		// full value. The 270 degree rotation puts black at the top and the hue at the bottom, so
		// only the black-to-hue part shows along the right half.
		SweepGradient shader = new SweepGradient(centerX, centerY, new int[] {
			Color.BLACK, Color.HSVToColor(hsv1), Color.WHITE
		}, null);
		shader.setLocalMatrix(hueMatrix);
		huePaint.setShader(shader);
		canvas.drawPath(huePath, huePaint);
		double radians = (float) Math.toRadians(hsv[0]);
		// Negating cos and sin undoes the 180 degree shift added on touch. For example, hue 180 at
		// full saturation gives x = centerX + discRadius, the disc's right edge.
		int x = (int) (-Math.cos(radians) * hsv[1] * discRadius) + centerX;
		int y = (int) (-Math.sin(radians) * hsv[1] * discRadius) + centerY;
		// The indicator diameter is 7.5 percent of discRadius; for example, 8.7 px when the radius
		// is 116.
		float ihr = 7.5F / 100 * discRadius;
		indicatorRect.set((int) (x - ihr / 2), (int) (y - ihr / 2), (int) (x - ihr / 2) + ihr, (int) (y - ihr / 2) + ihr);
		canvas.drawOval(indicatorRect, strokePaint);
		// The line is drawn in the inverted gray of the value, so it stays visible against the
		// gradient beneath it.
		linePaint.setColor(Color.HSVToColor(new float[] {
			0, 0, 1 - hsv[2]
		}));
		double theta = (hsv[2] - 0.5F) * Math.PI;
		float cosT = (float) Math.cos(theta);
		float sinT = (float) Math.sin(theta);
		canvas.drawLine(innerRadius * cosT + centerX, innerRadius * sinT + centerY, outerRadius * cosT + centerX, outerRadius * sinT + centerY, linePaint);
		if (markerSize > 0) {
			drawMarker(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Makes the view square, sized to the smaller of the offered width and height.
		final int width = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Parcelable parcelable = state;
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Only a Bundle built by onSaveInstanceState carries the color; any other state goes
			// straight to the superclass.
			hsv = bundle.getFloatArray("color");
			parcelable = bundle.getParcelable("super");
		}
		super.onRestoreInstanceState(parcelable);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putFloatArray("color", hsv);
		bundle.putParcelable("super", super.onSaveInstanceState());
		return bundle;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		final int centerX = w / 2;
		final int centerY = h / 2;
		// Only w is used, which relies on onMeasure keeping the view square. For w = 400:
		// sweepInset 20, outerInset 8, markerSize 16 and ringGap 40, giving outerRadius 176,
		// innerRadius 136, discRadius 116 and a 232 px disc bitmap.
		sweepInset = (5 * w) / 100;
		outerInset = (2 * w) / 100;
		markerSize = (4 * w) / 100;
		ringGap = (10 * w) / 100;
		outerRadius = centerX - outerInset - markerSize;
		innerRadius = outerRadius - ringGap;
		discRadius = innerRadius - sweepInset;
		outerRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
		innerRect.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
		backgroundBitmap = createHueBitmap(discRadius * 2, discRadius * 2);
		hueMatrix = new Matrix();
		hueMatrix.preRotate(270, centerX, centerY);
		selectedPath.reset();
		// Arc angles run clockwise from the right. This arc goes from the top through the left to
		// the bottom along the outer edge, and the next one comes back along the inner edge,
		// closing the left half of the ring.
		selectedPath.arcTo(outerRect, 270, -180);
		selectedPath.arcTo(innerRect, 90, 180);
		huePath.reset();
		// Mirror of selectedPath: from the top through the right side to the bottom. This is the
		// half that takes value touches.
		huePath.arcTo(outerRect, 270, 180);
		huePath.arcTo(innerRect, 90, -180);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				final int aX = (int) event.getX();
				final int aY = (int) event.getY();
				int cX = aX - getWidth() / 2;
				int cY = aY - getHeight() / 2;
				final double c = Math.sqrt(cX * cX + cY * cY);
				// Inside the disc: hue and saturation; right half of the ring: value.
				if (c <= discRadius) {
					// atan2 returns -180 to 180 degrees, so adding 180 puts hue in 0 to 360; a
					// touch straight to the right gives 180.
					hsv[0] = (float) (Math.toDegrees(Math.atan2(cY, cX)) + 180);
					// c / discRadius is 0 at the center and 1 at the disc edge.
					hsv[1] = Math.max(0, Math.min(1, (float) (c / discRadius)));
				} else if (aX >= getWidth() / 2 && c >= innerRadius) {
					// Reverses the theta mapping in onDraw: top gives 0, right gives 0.5 and
					// bottom gives 1, with the result clamped.
					hsv[2] = (float) Math.max(0, Math.min(1, Math.atan2(cY, cX) / Math.PI + 0.5));
				} else {
					// Touches elsewhere are still consumed, so the gesture keeps delivering move
					// events.
					return true;
				}
				invalidate();
				break;
			default:
				return super.onTouchEvent(event);
		}
		return true;
	}

	public void setColor(int argb) {
		// Writes into hsv in place without calling invalidate, so the new color appears on the
		// next draw.
		Color.colorToHSV(argb, hsv);
	}
}
