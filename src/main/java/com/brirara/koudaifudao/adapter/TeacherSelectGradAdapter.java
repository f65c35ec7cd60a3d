/*
 * Shows a checklist of grade names and tracks which entries are ticked in selectMap, keyed by row
 * index. The constructor marks every index false, then ticks each index whose name appears in the
 * given grade list. A tap toggles that index and redraws the list. selectMap is static, so other
 * code can read the selection, and each new adapter replaces it.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherSelectGradAdapter extends BaseAdapter {

	private Context mContext;  
	private String[] mCharSequences;
	public static Map<Integer,Boolean> selectMap;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder = null;
	private List<String> mGradList;
	public TeacherSelectGradAdapter(Context mContext,String[] mCharSequences,List<String> gradList){
		this.mContext = mContext;
		this.mCharSequences = mCharSequences;
		mInflater = LayoutInflater.from(mContext);
		selectMap = new HashMap<Integer,Boolean>();
		mGradList = gradList;
		//初始化map集合
		for(int i=0;i<mCharSequences.length;i++){
			selectMap.put(i, false);
		}	
		// Names from gradList are matched with equals against the array; names with no match are
		// ignored, and duplicates tick the same index again. For example, names
		// {"一年级","二年级","三年级"} with gradList ["二年级"] give {0:false, 1:true, 2:false}.
		for(int gradid=0;gradid<mGradList.size();gradid++){
			for(int a=0;a<mCharSequences.length;a++){
				if(mGradList.get(gradid).equals(mCharSequences[a])){
					selectMap.put(a, true);
					break;
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return mCharSequences.length;
	}

	@Override
	public Object getItem(int position) {
		// Neither item nor id is exposed; the selection is read from selectMap instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			viewHolder= new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_teacher_select_grad, null); 
			viewHolder.tvGrad =  (TextView) convertView.findViewById(R.id.tv_grad);		
			viewHolder.ivSelectStatus =  (ImageView) convertView.findViewById(R.id.iv_select_status);	
			viewHolder.main=(LinearLayout)convertView.findViewById(R.id.main);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		viewHolder.main.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Flips this row's entry; the notifyDataSetChanged that follows rebinds each
				// visible row and sets its icon from selectMap.
				if(!selectMap.get(position)){
					selectMap.put(position, true);				   
					viewHolder.ivSelectStatus.setImageResource(R.drawable.check_box_sel);
				}else{
					selectMap.put(position, false);
					viewHolder.ivSelectStatus.setImageResource(R.drawable.check_box_nor);
				}
				notifyDataSetChanged();
			}
		});
		// The icon is set from selectMap on every bind, so a recycled row does not keep the
		// previous row's state.
		if(!selectMap.get(position)){			
			viewHolder.ivSelectStatus.setImageResource(R.drawable.check_box_nor);
		}else{			
			viewHolder.ivSelectStatus.setImageResource(R.drawable.check_box_sel);
		}
		viewHolder.tvGrad			
			.setText(mCharSequences[position]);					
		return convertView;
	}
	class ViewHolder{
		TextView tvGrad;
		ImageView ivSelectStatus;	
		LinearLayout main;
	}

}
