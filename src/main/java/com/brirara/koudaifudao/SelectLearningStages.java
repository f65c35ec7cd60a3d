/*
 * Learning-stage picker with four rows, each given its own click listener holding this activity.
 * The other row is hidden when the "isstrent" extra is true or absent, since its default is true.
 * The listeners can use the public intent field.
 */
package com.brirara.koudaifudao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import unnamed.HighSchoolClickListener;
import unnamed.JuniorSchoolClickListener;
import unnamed.MidSchoolClickListener;
import unnamed.OtherStageClickListener;

public class SelectLearningStages extends BaseActivity{
	RelativeLayout juniorLayout,midLayout,highLayout,otherLayout;
	public Intent intent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_learning_stages);
		
		Boolean isStudent = getIntent().getBooleanExtra("isstrent", true);
		otherLayout = (RelativeLayout)findViewById(R.id.other_Layout);
		if(isStudent){
			otherLayout.setVisibility(View.GONE);
		}
		// The listener is attached even when the row is hidden; a GONE view is not shown and
		// cannot be clicked.
		otherLayout.setOnClickListener(new OtherStageClickListener(this));
		juniorLayout = (RelativeLayout)findViewById(R.id.junior_school_Layout);
		juniorLayout.setOnClickListener(new JuniorSchoolClickListener(this));
		midLayout = (RelativeLayout)findViewById(R.id.mid_school_Layout);
		midLayout.setOnClickListener(new MidSchoolClickListener(this));
		highLayout = (RelativeLayout)findViewById(R.id.hight_school_Layout);
		highLayout.setOnClickListener(new HighSchoolClickListener(this));
	}
}
