/*
 * Shows the twelve grade names in a list. The adapter and item-click listener each receive this
 * activity and can read the public levelNames array.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import unnamed.LevelItemClickListener;
import unnamed.LevelListAdapter;

public class SelectStudentLevelActivity extends Activity{
	private ListView levelList;
	public String[] levelNames = new String[]{"一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级","高一","高二","高三"};
	final int firstMode = 0;
	final int secondMode = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectlevel);
		// bindLevelList must run first, because showLevelList uses the ListView it finds.
		bindLevelList();
		showLevelList();
	}
	private void bindLevelList()
	{
		levelList=(ListView) findViewById(R.id.lv_level);
	}
	public void showLevelList()
	{	
		
		levelList.setAdapter(new LevelListAdapter(this));
		levelList.setOnItemClickListener(new LevelItemClickListener(this));
	}
}
