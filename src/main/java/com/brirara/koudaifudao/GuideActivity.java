/*
 * First-run guide made of six inflated pages shown in a ViewPager, each page with its own click
 * listener, plus a row of dots, one per page. The dot for the current page gets the timepoint
 * drawable and the others get timepoint_grey; onPageSelected keeps them in step as the user
 * swipes. The "isnew" extra, default false, is stored in isNew, and static getters expose the
 * pager and the page list.
 */
package com.brirara.koudaifudao;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.GuidePageClickListener1;
import unnamed.GuidePageClickListener2;
import unnamed.GuidePageClickListener3;
import unnamed.GuidePageClickListener4;
import unnamed.GuidePageClickListener5;
import unnamed.GuidePageClickListener6;
import unnamed.GuidePagerAdapter;
import unnamed.PageChangeListener3;

@SuppressLint("InflateParams")
public class GuideActivity extends BaseActivity implements PageChangeListener3{//引导页

	private ViewPager viewPager;  
	private ArrayList<View> pageViews;// 引导图片资源
	private ViewGroup pointGroup;// 底部一排小点
	
	private ImageView pointImage;
	/**
	 * One dot per page, indexed like pageViews, so updatePoints can match a page position to its
	 * dot.
	 */
	private ImageView[] pointImages;
	public Boolean isNew;
	
	public static ViewPager getViewPager(GuideActivity context){
		return context.viewPager;
	}
	public static ArrayList getPageViews(GuideActivity context){
		return context.pageViews;
	}
	
	@Override
	public void onCreate(Bundle bundle) {// 初始化函数
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.black_board);
		isNew = this.getIntent().getBooleanExtra("isnew", false);
		
		// 加载引导图片资源
				LayoutInflater inflater = getLayoutInflater();
				pageViews = new ArrayList<View>();
				pageViews.add(inflater.inflate(R.layout.black_broad_01, null));
				pageViews.add(inflater.inflate(R.layout.black_broad_02, null));
				pageViews.add(inflater.inflate(R.layout.black_broad_03, null));
				pageViews.add(inflater.inflate(R.layout.black_broad_04, null));
				pageViews.add(inflater.inflate(R.layout.black_broad_05, null));
				pageViews.add(inflater.inflate(R.layout.black_broad_06, null));
				
				pageViews.get(0).setOnClickListener(new GuidePageClickListener1(this));
				pageViews.get(1).setOnClickListener(new GuidePageClickListener2(this));
				pageViews.get(2).setOnClickListener(new GuidePageClickListener3(this));
				pageViews.get(3).setOnClickListener(new GuidePageClickListener4(this));
				pageViews.get(4).setOnClickListener(new GuidePageClickListener5(this));
				pageViews.get(5).setOnClickListener(new GuidePageClickListener6(this));
				//底部小圆点
				pointImages = new ImageView[pageViews.size()];
				// 引导图片中点
		        pointGroup = (ViewGroup) findViewById(R.id.viewGroup);

		        // 显示图片的地方
				viewPager = (ViewPager) findViewById(R.id.viewPager); 
				
				// Dots are 20 by 20 pixels with a 5 pixel right margin; the first one starts
				// highlighted to match setCurrentItem(0).
				for (int i = 0; i < pageViews.size(); i++) {// 确定圆点数量
					pointImage = new ImageView(this);
					LinearLayout.LayoutParams layoutParames =
							new LinearLayout.LayoutParams(20, 20);
					
					layoutParames.setMargins(0, 0, 5, 0);
					pointImage.setLayoutParams(layoutParames);
					pointImages[i] = pointImage;
					
					if (i == 0) {
						pointImage.setBackgroundResource(R.drawable.timepoint);//拿到了亮圆点
					} else {
						pointImage.setBackgroundResource(R.drawable.timepoint_grey);
					}
					pointGroup.addView(pointImage);
				}
				viewPager.setAdapter(new GuidePagerAdapter(this));
				// The activity itself receives page changes; of the three callbacks, only
				// onPageSelected does any work.
				viewPager.setOnPageChangeListener(this);
				viewPager.setCurrentItem(0);
				
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Folds the position into the page count; for example, position 7 with six pages gives dot
		// 1.
		position = position%pageViews.size();
		updatePoints(position);//小标更新
		
	}
	private void updatePoints(int position) {//小标设置
		// Highlights the dot whose index equals position and greys every other dot.
		for(int i=0; i< pointImages.length; i++){
			
			if(i==position){
				pointImages[i].setBackgroundResource(R.drawable.timepoint);
	
		}else{
			pointImages[i].setBackgroundResource(R.drawable.timepoint_grey);
		}
	}
			
		

		 }
	}
