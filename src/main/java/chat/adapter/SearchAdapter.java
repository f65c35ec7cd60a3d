/*
 * Turns SearchEntity results into search_item rows with avatar, nickname and a role badge. The
 * private result list is not assigned anywhere in this class, so getCount reports zero rows while
 * it is null and getView fills a row only when it is non-null.
 */
package chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chat.entity.SearchEntity;

import com.brirara.koudaifudao.R;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.SearchViewHolder;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

public class SearchAdapter extends BaseAdapter{

	private Context context;
	private List<SearchEntity> searchResults;
	private int selectedPosition = -1;
	
	
	public SearchAdapter(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return searchResults == null ? 0 : searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		// The position doubles as the item; the SearchEntity itself is not returned.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so a badge hidden for one row is never carried over to
		// another.
		View view = View.inflate(context, R.layout.search_item,null);
		SearchViewHolder viewHolder = new SearchViewHolder(this);
		viewHolder.avatarImage=(NewRoundAngleImageView) view.findViewById(R.id.image_tx_search);
		viewHolder.tagImage=(ImageView) view.findViewById(R.id.tag_search);
		viewHolder.userNameText=(TextView) view.findViewById(R.id.username_search);
		view.setTag(viewHolder);
		
		
		if (searchResults!=null) {
			//加载图像
			ImageLoader.getInstance().displayImage(searchResults.get(position).getAvatar(),viewHolder.avatarImage);
			viewHolder.userNameText.setText(searchResults.get(position).getNickName());
			// Role 1 hides the badge, 2 and 4 choose the gold or green icon, and any other role
			// keeps the layout's default badge.
			int tag = Integer.valueOf(searchResults.get(position).getUserRole());
			if (tag==1) {
				viewHolder.tagImage.setVisibility(View.GONE);
			}else if (tag==2) {
				viewHolder.tagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gold));
			}else if (tag==4) {
				viewHolder.tagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_greent));
			}
		}
		return view;
	}
}
