package com.zenmenia.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Helper, not a View. Its owner forwards size changes and draw calls, passing its own width and
 * height.
 */
public class MyImageRound {

	public float roundRadius;
	Path clipPath;
	RectF rectF;
	
	public MyImageRound() {
		this.clipPath = new Path();
		this.rectF = new RectF(0, 0, 0, 0);
		this.roundRadius = 50;
	}
	
	private void generateMaskPath(int width,int height){
		clipPath = new Path();
		clipPath.addRoundRect(new RectF(0, 0, width,height), roundRadius, roundRadius,Path.Direction.CW);
		// The inverse fill makes the path cover everything outside the rounded rectangle.
		clipPath.setFillType(Path.FillType.INVERSE_WINDING);
	}
	
	public void onSizeChanged(int w,int h,int oldw,int oldh){
		if(w != oldw || h!=oldh){
			generateMaskPath(w,h);
		}
	}
	
	public void onDraw(Canvas canvas,int width,int height) {
		int widthtemp = width/2;
		int heighttemp = height/2;
		float radius = widthtemp<heighttemp?widthtemp:heighttemp;
		// Each draw replaces the path with a centred circle. Example: 200x120 gives centre (100,
		// 60) and radius 60. reset keeps the fill type, so the inverse fill from a size change is
		// set back to normal and the clip keeps the inside of the circle.
		clipPath.reset();
		clipPath.setFillType(Path.FillType.WINDING);
		clipPath.addCircle(widthtemp, heighttemp, radius, Path.Direction.CCW);
		canvas.clipPath(clipPath);
		Paint p = new Paint();
		p.setStrokeWidth(5);
		canvas.drawLine(0, 0, width, height, p);
		
	}
}
