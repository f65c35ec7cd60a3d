/*
 * Paints a squared-paper background: light grey lines every 50 px on an off-white fill. The grid
 * is drawn into an offscreen RGB_565 bitmap on each onDraw, and that bitmap is then copied onto
 * the view's canvas.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.kymjs.kjframe.utils.DensityUtils;

public class BackView extends FrameLayout
{

	int width;
	int height;
	Paint p;
	Bitmap map;
	Canvas mcanvas;
	public BackView(Context context, AttributeSet attrs)
	{
		super(context,attrs);  
	    width = DensityUtils.getScreenW(context);
	    height = DensityUtils.getScreenH(context);
	    p = new Paint();
	    p.setColor(Color.rgb(228, 226, 211)); //浅灰
	    p.setStrokeWidth(1);  //线宽
	    // The bitmap is width by width+height pixels, taller than the screen.
	    map = Bitmap.createBitmap(width, width+height, Bitmap.Config.RGB_565);
        mcanvas = new Canvas(map);
		// A FrameLayout skips onDraw by default, so the grid would never appear without this call.
		this.setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mcanvas.drawColor(Color.rgb(255, 253, 238));
		// i is raised before each line, so the first row is at 50. With a height of 1920, rows
		// fall at 50 through 1950, one past the screen. The vertical lines are redrawn for every
		// row and span only 0 to height.
		for (int i=0;i<height ;)
		{
			i+=50;
			mcanvas.drawLine(0, i, width, i, p);
			for (int j=0;j<width ;)
			{
				j+=50;
				mcanvas.drawLine(j, 0, j, height, p);
			}
		}
		canvas.drawBitmap(map, new Matrix(), null);
	}

}
