/*
 * ImageView that is dragged with one finger and pinch-zoomed with two. It changes its own frame
 * through layout and setFrame instead of using a matrix. When the finger lifts, it snaps back
 * inside screenW by screenH and slides there in a 500 ms animation. It can also draw a small
 * marker circle near its bottom-right corner. Only the (Context,int,int) constructor sets the
 * screen bounds; the other constructors leave them at 0.
 */
package com.brirara.koudaifudao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

@SuppressLint("ClickableViewAccessibility")
public class BlackBrodImage extends ImageView
{

	private TranslateAnimation trans; 
	private int start_x;
	private int start_y;
	private int stop_x;
	private int stop_y;
	static final int NONE = 0;  
    static final int DRAG = 1;  
    static final int ZOOM = 2;   
    static final int BIGGER = 3;  
    static final int SMALLER = 4;
    private float beforeLenght;  
    private float afterLenght;  
    /**
     * Each zoom step moves every side by 4% of the current size. A 500 px wide view grows by 20 px
     * per side, to 540.
     */
    private float scale = (float) 0.04;
    Paint paint = new Paint();
    private int mode = NONE;  
    private int screenW;  
    private int screenH; 
    boolean mIsDraw = false;
    Context mcontext;
	/**
	 * Only this constructor sets the paint to a 5 px anti-aliased stroke. With the other
	 * constructors the marker circle is drawn filled.
	 */
	public BlackBrodImage(Context context) {
		super(context);
		this.setPadding(0, 0, 0, 0);	
		mcontext = context;
		paint.setAntiAlias(true);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
	}
	
	public BlackBrodImage(Context context,int w,int h) 
	{
		super(context);
		this.setPadding(0, 0, 0, 0);	
		mcontext = context;
		screenW = w;
		screenH = h;
	}
	
	public BlackBrodImage(Context context, AttributeSet attrs) {  
        super(context,attrs);  
        mcontext = context;
    }  

	public void SetisDrawCircle(boolean Isdraw)
	{
		mIsDraw = Isdraw;
	}
	
	public boolean getisDrawCircle()
	{
		return mIsDraw;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mIsDraw)
		{
			paint.setARGB(200, 127, 255, 212);
			// A 5 dp circle is centred 10 px in from the bottom-right corner.
			int innerCircle= dip2px(mcontext,5);
			int btm = this.getHeight();
			int rig = this.getWidth();
			canvas.drawCircle(rig-10, btm-10, innerCircle, paint);
		}
	}
	
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Adding 0.5 rounds to the nearest pixel. For example, 5 dp at density 1.5 gives 7.5 + 0.5
	    // = 8.
	    return (int) (dpValue * scale + 0.5f);  
	}  
	
	private float spacing(MotionEvent event)
	{
		// This is the distance between the first two pointers, so the event must carry at least
		// two.
		float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return FloatMath.sqrt(x * x + y * y);  
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;  
            // stop_x/stop_y hold the raw screen point. start_x is the finger's offset inside the
            // view, and start_y is the raw y minus the view's top.
            stop_x = (int) event.getRawX();  
            stop_y = (int) event.getRawY();  
            start_x = (int) event.getX();  
            start_y = stop_y - this.getTop();  
            if (event.getPointerCount() == 2)  
                beforeLenght = spacing(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG)
			{  
                // The view is laid out at the previous raw point minus the grab offset, and then
                // the current point is recorded. The move is skipped when it would shift the view
                // 88 px or more horizontally or 85 px or more vertically; the point is recorded
                // then too, so the drag goes on once the finger is back near the view.
                if (Math.abs(stop_x - start_x -this.getLeft())<88&& Math.abs(stop_y - start_y - this.getTop())<85 )  
                {  
                	this.setPosition(stop_x - start_x, stop_y - start_y,  
                            stop_x +this.getWidth() - start_x, stop_y - start_y +this.getHeight());  
                }  
                stop_x = (int) event.getRawX();  
                stop_y = (int) event.getRawY();  
            }
			else if (mode == ZOOM)
			{
				// Pinch changes of 5 px or less build up, because beforeLenght moves only when a
				// step fires. From 200, a spacing of 204 does nothing, while 207 scales up and
				// sets 207 as the new base.
				if (spacing(event)>10f)
				{
					afterLenght = spacing(event); 
					float gapLenght = afterLenght - beforeLenght;  
					if (gapLenght == 0)  
					{    
	                         break;    
	                }  
					if (Math.abs(gapLenght) > 5f)   
					{ 
						if (gapLenght > 0) 
						{    
	                       this.setScale(scale, BIGGER);  
	                    }else {    
	                       this.setScale(scale, SMALLER);  
	                    }  
						beforeLenght = afterLenght;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			int disX = 0;
			int disY = 0;
			// When the top is above 0, disY is the old top minus the new top of 0, for example
			// -30. The animation then starts 30 px up and slides down. When the bottom is past
			// screenH, disY is bottom minus screenH: with screenH 1000, top 900 and height 200, it
			// is 100, and the view moves to top 800.
			if (this.getHeight()<=screenH||getTop()<0)
			{
				if (getTop()<0)
				{
					disY = getTop();
					this.layout(getLeft(), 0, getRight(), 0+getHeight());
					disY = disY- getTop();
				}else if (getBottom()>screenH) {
					disY = getHeight() - screenH +getTop();
					this.layout(getLeft(), screenH-getHeight(), getRight(), screenH);
				}
				
			}
			// Horizontal snapping happens only when the view is no wider than the screen. It uses
			// the same offsets as the vertical case.
			if (getWidth()<= screenW)
			{
				if (getLeft()<0)
				{
					disX = getLeft();
					this.layout(0, getTop(), 0+getWidth(), getBottom());
				}else if (getRight()>screenW) {
					disX = getWidth() - screenW+getLeft();
					this.layout(screenW-getWidth(), getTop(), screenW, getBottom());
				}
			}

			if (disX != 0||disY!=0)
			{
				// The view has already been moved, so the animation starts at the old offset and
				// ends at 0, showing a slide back.
				trans = new TranslateAnimation(disX,0,disY,0);
				trans.setDuration(500); 
				startAnimation(trans);/*启动动画*/	
			}

			mode = NONE;  
			break;
		case MotionEvent.ACTION_POINTER_UP:  
            // Lifting either finger of a pinch sets NONE. The remaining finger then does nothing
            // until a new ACTION_DOWN.
            mode = NONE;  
            break;  
		case MotionEvent.ACTION_POINTER_DOWN:  
            // Zoom starts only when the two fingers are more than 10 px apart.
            if (spacing(event) > 10f) {  
                mode = ZOOM;  
                beforeLenght = spacing(event);  
            }  
            break;
		default:
			break;
		}
		// Every event is consumed, so parent views never get these touches.
		return true;
	}

	public void setScale(float temp,int flag)  
    {  
        // Any flag other than BIGGER or SMALLER leaves the frame unchanged.
        if (flag == BIGGER) 
        {  
            this.setFrame(this.getLeft()-(int)(this.getWidth()*temp), this.getTop()-(int)(this.getHeight()*temp), this.getRight()+(int)(this.getWidth()*temp), this.getBottom()+(int)(this.getHeight()*temp));  
        }else if (flag == SMALLER) 
        {  
            this.setFrame(this.getLeft()+(int)(this.getWidth()*temp), this.getTop()+(int)(this.getHeight()*temp), this.getRight()-(int)(this.getWidth()*temp), this.getBottom()-(int)(this.getHeight()*temp)); 
        }
    }  
	
	private void setPosition(int left, int top, int right, int bottom) 
	{  
        layout(left, top, right, bottom);  
    }  
}
