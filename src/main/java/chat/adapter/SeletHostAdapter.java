/*
 * Shows host candidates as select_host_item rows with avatar, name, a tag badge and a check mark,
 * and only the row whose index was last passed to setSelectedPosition shows the mark. The host
 * list must come through the two-argument constructor, because getCount and getView read it
 * without a null check. setSelectedPosition only stores the index, so the caller has to refresh
 * the widget, for example with notifyDataSetChanged, before getView redraws the marks.
 */
package chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chat.entity.SelectChatUserInfoEntity;

import com.brirara.koudaifudao.R;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.SelectHostViewHolder;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

public class SeletHostAdapter extends BaseAdapter{

	private Context context;
	private List<SelectChatUserInfoEntity> hosts;
	/**
	 * -1 matches no row, so no check mark shows until a position is set.
	 */
	private int selectedPosition = -1;
	
	public SeletHostAdapter(Context context,List<SelectChatUserInfoEntity> hosts) {
		super();
		this.context = context;
		this.hosts = hosts;
	}

	public SeletHostAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return hosts.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.select_host_item,null);
		SelectHostViewHolder viewHolder = new SelectHostViewHolder(this);
		viewHolder.avatarImage=(NewRoundAngleImageView) view.findViewById(R.id.tx_image_select);
		viewHolder.selectedImage=(ImageView) view.findViewById(R.id.select_tag);
		viewHolder.tagImage=(ImageView) view.findViewById(R.id.tag);
		viewHolder.nameText=(TextView) view.findViewById(R.id.name);
		view.setTag(viewHolder);
		
		
		//加载图像
		if (hosts.get(position).getUserImage() == null || hosts.get(position).getUserImage().equals("")) {
			// A null or empty image URL falls back to the bundled head_max drawable instead of
			// being handed to ImageLoader.
			viewHolder.avatarImage.setImageResource(R.drawable.head_max);
		}else{
			ImageLoader.getInstance().displayImage(hosts.get(position).getUserImage(), viewHolder.avatarImage);
		}
		viewHolder.nameText.setText(hosts.get(position).getUserName());
		// Tags 2 and 4 set the badge VISIBLE explicitly before choosing the gold or green icon,
		// tag 1 hides it, and any other value keeps the layout default.
		int tag = hosts.get(position).getUserTag();
		if (tag==1) {
			viewHolder.tagImage.setVisibility(View.GONE);
		}else if (tag==2) {
			viewHolder.tagImage.setVisibility(View.VISIBLE);
			viewHolder.tagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gold));
		}else if (tag==4) {
			viewHolder.tagImage.setVisibility(View.VISIBLE);
			viewHolder.tagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_greent));
		}
		// Example: after setSelectedPosition(2), only the row at position 2 shows select_tag, and
		// setSelectedPosition(-1) clears every mark.
		if (selectedPosition==position) {
			viewHolder.selectedImage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selectedImage.setVisibility(View.GONE);
		}
		
		return view;
	}
	
}
