/*
 * Lets the user pick a region level by level from the area.csv asset. onCreate parses every CSV
 * line into allRegions, then shows the regions whose parent code is "0". RegionItemClickListener
 * receives this activity and can use the public currentRegions, level, regionAdapter and
 * getChildRegions to step through the levels. fromUserEdit records whether the caller identified
 * itself as UserEditActivity.
 */
package com.brirara.koudaifudao;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import unnamed.Region;
import unnamed.RegionAdapter;
import unnamed.RegionItemClickListener;

public class RegionActivity extends BaseActivity {
	ListView regionList;
	public ArrayList<Region> currentRegions;
	ArrayList<Region> allRegions;
	public int level = 0;
	public RegionAdapter regionAdapter;
	public boolean fromUserEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.region);
		
		regionList = (ListView)findViewById(R.id.regionlist);
		// An Activity extra is required; only the exact value UserEditActivity sets fromUserEdit.
		if(this.getIntent().getStringExtra("Activity").equals("UserEditActivity"))
			fromUserEdit = true;
		else
			fromUserEdit = false;
		allRegions = new ArrayList<Region>();
		try {
			loadRegions(this.getAssets().open("area.csv"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The top level is the set of regions whose parent code is the string "0".
		currentRegions = getChildRegions(0);
		regionAdapter = new RegionAdapter(this, currentRegions);
		regionList.setAdapter(regionAdapter);
		regionList.setOnItemClickListener(new RegionItemClickListener(this));
		
	}
	/**
	 * Scans allRegions linearly and keeps entries whose parentCode text equals the decimal form of
	 * parentId, so 0 matches "0" but not "00" or " 0".
	 */
	public ArrayList<Region> getChildRegions(int parentId){
		ArrayList<Region> childList = new ArrayList<Region>();
		for(int i=0;i<allRegions.size();i++){
			if(allRegions.get(i).parentCode.equals(String.valueOf(parentId)))
				childList.add(allRegions.get(i));
		}
		return childList;
	}
	/**
	 * 根据assets下area.csv数据加载地区.
	 * 处理格式:以逗号为分割，前面为地区号，中间为地区名称，后面为所属上级地区号
	 */
	void loadRegions(InputStream regionsInput){
		BufferedReader reader = new BufferedReader(new InputStreamReader(regionsInput));
		String temp;
		try {
			while((temp = reader.readLine()) != null){
				Region region = new Region(RegionActivity.this);
				// Each line needs at least three comma-separated fields, and any further fields
				// are ignored.
				String[] items = temp.split(",");
				region.code = items[0];
				region.name = items[1];
				region.parentCode = items[2];
				allRegions.add(region);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the asset stream passed in.
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
