/*
 * Shows a popup for playing voice messages: its content is a centred vertical layout holding one
 * image view whose background is the recording animation drawable. The nested image view remembers
 * each background it is given and requests a redraw. On every draw it starts that background if
 * the drawable is animatable, so the animation runs once the view is on screen without the caller
 * starting it.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_views.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brirara.koudaifudao.R;

/**
 * Description :  语音消息播放的PopWindow
 */
public class ChatRecordPopWindow extends PopupWindow {

    /**
     * Builds the whole view tree up front, so callers only need to show and dismiss the popup;
     * both the layout and the popup window get the same record background resource.
     */
    public ChatRecordPopWindow(Context ctx){
        super(ctx);
        mRecordView = new LinearLayout(ctx);
        mRecordView.setOrientation(LinearLayout.VERTICAL);
        mRecordView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecordView.setGravity(Gravity.CENTER);
        mRecordView.setBackgroundResource(R.drawable.chat_conversation_record_bg);

        mRecordImage = new MyImageView(ctx);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecordImage.setLayoutParams(params);
        // Setting the background through the overridden method is what stores the drawable and
        // triggers the redraw that starts the animation.
        mRecordImage.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.chat_conversation_record_anim));
        mRecordView.addView(mRecordImage);

        setContentView(mRecordView);
        setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.chat_conversation_record_bg));

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take focus while shown, so touches and keys go to it rather
        // than the window underneath.
        setFocusable(true);
    }

    private LinearLayout mRecordView;
    private MyImageView mRecordImage;

    class MyImageView extends ImageView{

        public MyImageView(Context context) {
            super(context);
        }

        /**
         * Keeps a reference for onDraw; postInvalidate is used so the redraw can be requested from
         * any thread.
         */
        @Override
        public void setBackgroundDrawable(Drawable background) {
            super.setBackgroundDrawable(background);
            mBackDrawable = background;
            postInvalidate();
        }

        // 背景为动画时在绘制时启动
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawables that are not Animatable are only drawn; start is called on every draw pass
            // for animatable ones.
            if (mBackDrawable instanceof Animatable) {
                ((Animatable) mBackDrawable).start();
            }
        }

        private Drawable mBackDrawable;
    }
}
