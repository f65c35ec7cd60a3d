/*
 * Shows a subject list for the grade passed in the "level" extra. SubjectListAdapter and
 * SubjectItemClickListener receive this activity and can read level and, through the static
 * accessors, either all nine subjects or the three core subjects.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import unnamed.SubjectItemClickListener;
import unnamed.SubjectListAdapter;

public class SelectSubjectActivity extends Activity{
	private ListView subjectList;
	private String [] allSubjects = new String[]{"语文","数学","英语","化学","物理","生物","历史","地理","政治"};
	private String [] basicSubjects = new String[]{"语文","数学","英语"};

	public String level;
	public static String[] getAllSubjects(SelectSubjectActivity selectSubjectActivity) {
		return selectSubjectActivity.allSubjects;
	}
	public static String[] getBasicSubjects(SelectSubjectActivity selectSubjectActivity) {
		return selectSubjectActivity.basicSubjects;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_selectsubject);
		initViews();
		
	}
	private void initViews()
	{
		// level is read before the adapter is built, so it is already set when the adapter
		// receives this activity.
		level = getIntent().getStringExtra("level");	
		subjectList=(ListView) findViewById(R.id.lv_subject);
		//bind adapter to listview
		subjectList.setAdapter(new SubjectListAdapter(this));
		subjectList.setOnItemClickListener(new SubjectItemClickListener(this));		
	}
	
	
}
