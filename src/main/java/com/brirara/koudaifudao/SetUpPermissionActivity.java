/*
 * Shows a privacy settings screen with three choices: open, half-open and hidden. The row click
 * handlers live in separate listener classes that each receive this activity. The static accessors
 * let those listeners read and change its private icons and flags. When a picker returns with
 * request code 12 and result code 20, the activity updates the half-open row's label, its check
 * box and the noGroupSelected flag.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.BackClickListener7;
import unnamed.OpenClickListener;
import unnamed.HalfOpenClickListener;
import unnamed.HideClickListener;
import unnamed.SaveClickListener;

public class SetUpPermissionActivity extends Activity {

    private ImageButton backButton;
    private RelativeLayout openLayout, halfOpenLayout, hideLayout;
    private ImageView openIcon, halfOpenIcon, hideIcon;
    /**
     * All three flags start true. openSelected and hideSelected are changed through the static
     * setters below, and noGroupSelected only in onActivityResult.
     */
    private boolean openSelected = true, noGroupSelected = true, hideSelected = true;

    private TextView selectionText, saveText;
    private boolean pendingSave = false;

    /**
     * Takes the activity as an explicit argument so listener objects, which are handed this
     * activity in setClickListeners, can reach the private field.
     */
    public static ImageView getOpenIcon(SetUpPermissionActivity setUpPermissionActivity) {
        return setUpPermissionActivity.openIcon;
    }

    public static ImageView getHideIcon(SetUpPermissionActivity setUpPermissionActivity) {
        return setUpPermissionActivity.hideIcon;
    }

    public static void setOpenSelected(SetUpPermissionActivity setUpPermissionActivity, boolean openSelected) {
        setUpPermissionActivity.openSelected = openSelected;
    }

    public static boolean isOpenSelected(SetUpPermissionActivity setUpPermissionActivity) {
        return setUpPermissionActivity.openSelected;
    }

    public static boolean isNoGroupSelected(SetUpPermissionActivity setUpPermissionActivity) {
        return setUpPermissionActivity.noGroupSelected;
    }

    public static boolean isHideSelected(SetUpPermissionActivity setUpPermissionActivity) {
        return setUpPermissionActivity.hideSelected;
    }

    public static void setHideSelected(SetUpPermissionActivity setUpPermissionActivity, boolean hideSelected) {
        setUpPermissionActivity.hideSelected = hideSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setuppermission);
        // Views are bound before listeners are attached, because setClickListeners calls methods
        // on the bound fields and would throw if they were still null.
        bindViews();
        initData();
        setClickListeners();
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        openLayout = (RelativeLayout) findViewById(R.id.rl_open);
        openIcon = (ImageView) findViewById(R.id.iv_open);
        halfOpenLayout = (RelativeLayout) findViewById(R.id.rl_halfopen);
        halfOpenIcon = (ImageView) findViewById(R.id.iv_halfopen);
        hideLayout = (RelativeLayout) findViewById(R.id.rl_hide);
        hideIcon = (ImageView) findViewById(R.id.iv_hide);
        selectionText = (TextView) findViewById(R.id.tv_selectgroupandfriend);
        saveText = (TextView) findViewById(R.id.tv_save);
    }

    private void initData() {
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new BackClickListener7(this));
        openLayout.setOnClickListener(new OpenClickListener(this));
        halfOpenLayout.setOnClickListener(new HalfOpenClickListener(this));
        hideLayout.setOnClickListener(new HideClickListener(this));
        saveText.setOnClickListener(new SaveClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request and result pair is handled; any other result leaves the screen
        // unchanged.
        if (requestCode == 12 && resultCode == 20) {
            boolean isSelectFriend = data.getBooleanExtra("isSelectFriend", false);
            // A missing count defaults to 1, so it counts as a selection and checks the box.
            int selectGroupCount = data.getIntExtra("selectGroupCount", 1);
            // When friends were chosen the box is checked but noGroupSelected keeps its previous
            // value.
            if (isSelectFriend) {
                selectionText.setText("已选择好友和" + selectGroupCount + "个群聊");
                halfOpenIcon.setBackgroundResource(R.drawable.check_box_sel);
            } else {
                selectionText.setText("选择" + selectGroupCount + "个群聊");
                // For example, a count of 0 shows the zero-group label, clears the box and sets
                // noGroupSelected to true, while a count of 3 checks the box and sets it to false.
                if (selectGroupCount >= 1) {
                    halfOpenIcon.setBackgroundResource(R.drawable.check_box_sel);
                    noGroupSelected = false;
                } else {
                    halfOpenIcon.setBackgroundResource(R.drawable.check_box_nor);
                    noGroupSelected = true;
                }
            }
        }
    }
}
