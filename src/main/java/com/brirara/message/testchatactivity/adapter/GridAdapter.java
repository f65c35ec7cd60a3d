/*
 * Turns a list of drawable resource ids into grid cells: each cell is inflated from
 * face_grid_item, cast to ImageView, given the image at that position and tagged with its index.
 */
package com.brirara.message.testchatactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirara.koudaifudao.R;

import java.util.List;

//GridView中显示的图片
public class GridAdapter extends BaseAdapter{
	
    private LayoutInflater layoutInflater = null;
    private List<Integer> imageDatas;
    
    public GridAdapter(Context context, List<Integer> datas) {
        layoutInflater = LayoutInflater.from(context);
        imageDatas = datas;
    }

    @Override
    public int getCount() {
        return imageDatas.size();
    }
    
    @Override
    public Object getItem(int position) {
        return imageDatas.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids stay stable only while the list order does.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A new view is inflated on every call and convertView is not used; the cast requires the
    	// layout's root element to be an ImageView.
    	ImageView image = (ImageView) layoutInflater.inflate(R.layout.face_grid_item,null);
    	Integer res = (Integer) getItem(position);
        // Ids of zero or less leave the cell with no image and no tag; the tag is the index within
        // this adapter's list only.
        if (res > 0) {
            image.setImageResource(res);
            image.setTag(position);
        }
        return image;
    }
}
