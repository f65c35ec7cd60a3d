/*
 * Splits a list of image resource ids into pages of 18 and shows each page as a GridView backed by
 * a GridAdapter over that page's slice. instantiateItem builds and adds a page on demand and
 * destroyItem removes it; the page view itself is the key object returned to the pager, so
 * isViewFromObject compares identity. All grids share one item click listener, and each grid's id
 * is set to its page index.
 */
package com.brirara.message.testchatactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brirara.koudaifudao.R;

import java.util.List;

import android.support.v4.view.PagerAdapter;

public class MyPagerAdapter extends PagerAdapter {
	
    private Context context;
    private List<Integer> lists;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Number of cells per page, used when slicing pages in instantiateItem.
     */
    private static final int IMG_COUNT_ONE_PAGE = 18;
    private int pageCount = 0;
    private LayoutInflater mInflater;

    public MyPagerAdapter(Context context, AdapterView.OnItemClickListener itemClickListener, List<Integer> lists) {
        this.context = context;
        this.lists = lists;
        this.itemClickListener = itemClickListener;
        mInflater = LayoutInflater.from(context);
        // Ceiling division with the same 18 per page: 40 items give (40 + 17) / 18 = 3 pages, 36
        // give 2, and an empty list gives 0. The size is read once, so later changes to the list
        // do not change the page count.
        pageCount = (lists.size() + 18 - 1)/18;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	GridView gridView = (GridView) mInflater.inflate(R.layout.gridview,null);//GridView当做一个转换后的Item
    	// Page 2 of 40 items starts at 36; end would be 54 and is clamped to 40, giving a slice of
    	// 4.
    	int start = position*IMG_COUNT_ONE_PAGE;//每一页GridView显示图片数量
        int end = start+IMG_COUNT_ONE_PAGE;
        if(end>lists.size()){
            end = lists.size();
        }
        // subList is a view backed by the shared list, not a separate copy.
        List<Integer> lits = lists.subList(start, end);
        gridView.setAdapter(new GridAdapter(context,lits));
        gridView.invalidate();
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setId(position);
        // The page must be in the container before it is returned as the key object.
        container.addView(gridView);
        return gridView;
    }
}
