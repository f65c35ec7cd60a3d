/*
 * Drawing surface that keeps strokes in a transparent ARGB_4444 bitmap, which is shown as this
 * ImageView's image stretched with FIT_XY. The caller feeds touches as onTouchDown, then
 * onTouchMove repeatedly, then onTouchUp. Eraser mode swaps the paint to a wide DST_OUT stroke
 * that clears pixels. The bitmap can be read out, overdrawn, replaced, cleared or recycled.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.kymjs.kjframe.utils.DensityUtils;

public class BlackBoardView extends ImageView
{
	boolean isDraw;
	Paint paint;
	Path path;
	Bitmap bmp;
	Canvas canvastmp;
	int width;
	int height;
	boolean isErase = false;
	public BlackBoardView(Context context, AttributeSet attrs)
	{
		super(context,attrs);  
		// In the layout editor the constructor stops here, so paint, path and bitmap stay null.
		if (this.isInEditMode()) {
            return;
        }
	    width = DensityUtils.getScreenW(context);
	    height = DensityUtils.getScreenH(context);
	    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		// 画笔
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(5);
				
		// 抗锯齿
		paint.setAntiAlias(true);
		paint.setDither(true);
				
		// 线条
		path = new Path();
				
		// 创建画布
		canvastmp = new Canvas();
		// Sized to the screen width by height+width, matching BackView's bitmap.
		bmp = Bitmap.createBitmap(width,height+width, Bitmap.Config.ARGB_4444);
		bmp.eraseColor(Color.TRANSPARENT);
		canvastmp.setBitmap(bmp);
		canvastmp.drawColor(Color.TRANSPARENT);
		
		setScaleType(ScaleType.FIT_XY);
		setImageBitmap(bmp);
		
	}
	public void SetStrokeWidth(int penwidth)
	{
		paint.setStrokeWidth(penwidth);
	}
	
	/**
	 * Eraser mode uses a 60 px stroke, and DST_OUT removes alpha wherever the stroke passes.
	 * Switching back always restores width 5 and normal blending, dropping any width set with
	 * SetStrokeWidth.
	 */
	public void setErase(boolean isErase)
	{
		if (isErase)
		{
			paint.setStrokeWidth(60);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_OUT));
		}else{
			paint.setStrokeWidth(5);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_OVER));
		}
		this.isErase = isErase;
	}
	
	public void setPenColor(int color)
	{
		paint.setColor(color);
	}
	
	public void onTouchDown(float x,float y)
	{
		path.moveTo(x, y);
	}

	public void onTouchMove(float x,float y)
	{
		path.lineTo(x, y);
		// The path holds every point since onTouchDown, so each move redraws the whole stroke so
		// far, not only the new segment.
		canvastmp.drawPath(path, paint);
	}
	
	public Bitmap getBitmap()
	{
		return bmp;
	}
	
	public void SetBitmap(Bitmap bmp)
	{
		// The current bitmap object is kept. It is cleared, and the given bitmap is drawn over it
		// at the origin.
		this.bmp.eraseColor(Color.TRANSPARENT);
		canvastmp.drawBitmap(bmp, new Matrix(), null);
	}
	
	public void CopyMap(Bitmap bmp)
	{
		this.bmp.eraseColor(Color.TRANSPARENT);
		// Unlike SetBitmap, this replaces the bitmap object itself and points both the canvas and
		// the image at the new one.
		this.bmp = Bitmap.createBitmap(bmp);
		canvastmp.setBitmap(this.bmp);
		setImageBitmap(this.bmp);
	}
	
	public void EraseBmp()
	{
		bmp.eraseColor(Color.TRANSPARENT);
		setImageBitmap(bmp);
	}
	
	public void reset()
	{
		// The bitmap is recycled only once. Later calls find bmp null and do nothing.
		if (bmp!=null&&!bmp.isRecycled())
		{
			bmp.recycle();
			bmp = null;
		}
	}
	
	public void onTouchUp()
	{
		// Clearing the path keeps the next stroke from redrawing this one.
		path.reset();
	}
	
}
