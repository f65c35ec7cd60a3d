/*
 * An ImageView that clips whatever it draws to a rounded rectangle with 15 px corners. The one-
 * and two-argument constructors chain down to the three-argument one, using a null attribute set
 * and defStyle 0.
 */
package com.brirara.koudaifudao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class NewRoundAngleImageView extends ImageView{

	private Path mPath = new Path();

	@SuppressLint({ "NewApi", "InlinedApi" })
	public NewRoundAngleImageView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs, defStyle);

		if (getAndroidSDKVersion() >= 11)
		{
			
			// Draws this view in software so that the clipPath call in onDraw is honoured. This is
			// skipped when the version reads as 0.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	public NewRoundAngleImageView(Context context)
	{
		this(context, null);
	}

	public NewRoundAngleImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas){
		
		float width = getMeasuredWidth();
		float height = getMeasuredHeight();

		canvas.drawColor(Color.TRANSPARENT);
		
		// The Path is reused on each draw, so it must be reset before the new rounded rectangle is
		// added.
		mPath.reset();
		mPath.addRoundRect(new RectF(0, 0, width, height), 15,15, Direction.CW);

		// The clip has to be applied before super.onDraw, so that the image is painted inside the
		// rounded shape.
		canvas.clipPath(mPath);
		
		super.onDraw(canvas);
			

	}
	public static int getAndroidSDKVersion()
	{
		int version = 0;
		try
		{
			// Build.VERSION.SDK is a string, so it is parsed here. A value that is not numeric
			// leaves the result at 0.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e)
		{
		}
		return version;
	}
	public interface LockScreenLayoutListener
	{
		public void onUnLock();
	}
}
