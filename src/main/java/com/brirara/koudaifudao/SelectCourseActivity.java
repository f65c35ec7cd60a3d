/*
 * Subject picker whose visible rows depend on the "stages_school" extra. setupCourseViews binds
 * ten subject rows and picks a visibility flag from the stage: "小学" gives 0, "其他" gives 1, and any
 * other value gives 2. It then gives each row its own click listener holding this activity. The
 * public intent and subjectNames are there for those listeners.
 */
package com.brirara.koudaifudao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import unnamed.ChemistryClickListener;
import unnamed.ChineseClickListener;
import unnamed.EnglishClickListener;
import unnamed.GeographyClickListener;
import unnamed.HistoryClickListener;
import unnamed.MathClickListener;
import unnamed.OrganismsClickListener;
import unnamed.OtherCourseClickListener;
import unnamed.PhysicsClickListener;
import unnamed.PoliticsClickListener;

public class SelectCourseActivity extends BaseActivity{
	/**
	 * Ten names in the same order as the ten layout fields declared below, from Chinese through to
	 * the other entry.
	 */
	public static final String[] subjectNames = {"语文","数学","英语","物理","化学","生物","历史","地理","政治","其他"};
	RelativeLayout chineseLayout,mathLayout,englishLayout,physicsLayout,chemistryLayout,organismsLayout,histroyLayout,geographyLayout,politicsLayout,otherLayout;
	public Intent intent = new Intent();
	LinearLayout mainLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView; window features must be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_course);
		mainLayout = (LinearLayout)findViewById(R.id.course_main_layout);
		// The stages_school extra is required, since setupCourseViews calls equals on it.
		setupCourseViews(getIntent().getStringExtra("stages_school"));
		
		
	}
	void setupCourseViews(String strideType){
		chineseLayout = (RelativeLayout)findViewById(R.id.chinese_Layout);
		mathLayout = (RelativeLayout)findViewById(R.id.math_Layout);
		englishLayout = (RelativeLayout)findViewById(R.id.english_Layout);
		physicsLayout = (RelativeLayout)findViewById(R.id.physics_Layout);
		chemistryLayout = (RelativeLayout)findViewById(R.id.chemistry_Layout);
		organismsLayout = (RelativeLayout)findViewById(R.id.organisms_Layout);
		histroyLayout = (RelativeLayout)findViewById(R.id.histroy_Layout);
		geographyLayout = (RelativeLayout)findViewById(R.id.geography_Layout);
		politicsLayout = (RelativeLayout)findViewById(R.id.politics_Layout);
		otherLayout = (RelativeLayout)findViewById(R.id.other_Layout);
		// Exact string match; any stage other than the two literals falls through to flag 2.
		if(strideType.equals("小学")){
			applyStageVisibility(0);
		}else if(strideType.equals("其他")){
			applyStageVisibility(1);
		}else{
			applyStageVisibility(2);
		}
		chineseLayout.setOnClickListener(new ChineseClickListener(this));
		mathLayout.setOnClickListener(new MathClickListener(this));
		englishLayout.setOnClickListener(new EnglishClickListener(this));
		physicsLayout.setOnClickListener(new PhysicsClickListener(this));
		chemistryLayout.setOnClickListener(new ChemistryClickListener(this));
		organismsLayout.setOnClickListener(new OrganismsClickListener(this));
		histroyLayout.setOnClickListener(new HistoryClickListener(this));
		geographyLayout.setOnClickListener(new GeographyClickListener(this));
		politicsLayout.setOnClickListener(new PoliticsClickListener(this));
		otherLayout.setOnClickListener(new OtherCourseClickListener(this));
	}
	/*
	 * flag 0:小学隐藏
	 * flag 1:其他只显示
	 * flag 2:初中和高中隐藏其他
	 */
	void applyStageVisibility(int flag){
		// Visibility is only changed from the layout defaults. Flag 0 leaves Chinese, math and
		// English visible. Flag 1 leaves only the other row visible and sets it VISIBLE
		// explicitly. Flag 2 hides only the other row. Any other flag value changes nothing.
		switch(flag){
		case 0:
			physicsLayout.setVisibility(View.GONE);
			chemistryLayout.setVisibility(View.GONE);
			organismsLayout.setVisibility(View.GONE);
			histroyLayout.setVisibility(View.GONE);
			geographyLayout.setVisibility(View.GONE);
			politicsLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
			
			break;
		case 1:
			chineseLayout.setVisibility(View.GONE);
			mathLayout.setVisibility(View.GONE);
			englishLayout.setVisibility(View.GONE);
			physicsLayout.setVisibility(View.GONE);
			chemistryLayout.setVisibility(View.GONE);
			organismsLayout.setVisibility(View.GONE);
			histroyLayout.setVisibility(View.GONE);
			geographyLayout.setVisibility(View.GONE);
			politicsLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			otherLayout.setVisibility(View.GONE);
			break;
		}
	}
}
