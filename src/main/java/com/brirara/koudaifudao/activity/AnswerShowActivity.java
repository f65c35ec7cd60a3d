/*
 * Shows a screen titled from the "title" extra where the button reveals the center layout and the
 * cancel text hides it again. Each of these clicks flips the two views in opposite directions, so
 * after either one exactly one of them is visible; the back image closes the screen.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class AnswerShowActivity extends KJActivity {

    @BindView(id=R.id.titlebar_img_back,click=true)
    ImageView titlebar_img_back;

    @BindView(id=R.id.titlebar_text_title)
    TextView titlebar_text_title;

    @BindView(click = true,id = R.id.btn)
    Button btn;

    @BindView(click = true,id = R.id.search_cancel)
    TextView search_cancel;

    @BindView(id=R.id.center_layout)
    RelativeLayout center_layout;


    @Override
    public void setRootView() {
        setContentView(R.layout.answershow_detail);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Requires extras with a "title" string; with no extras getExtras() returns null and this
        // throws.
        titlebar_text_title.setText(getIntent().getExtras().getString("title"));
        titlebar_img_back.setImageResource(R.drawable.back_selector);
        titlebar_img_back.setOnClickListener(this);
        btn.setOnClickListener(this);
        search_cancel.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){

            case R.id.titlebar_img_back:
                finish();
                break;
            case R.id.btn:
            // Showing the center layout hides the button that opened it; search_cancel reverses
            // both.
            center_layout.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                break;
            case R.id.search_cancel:
                center_layout.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                break;

        }
    }
}
