/*
 * Binds SelectChatUserInfoEntity records to search_item rows showing each user's avatar, name and
 * a tag badge. getView reads the list given to the two-argument constructor and fills a row only
 * when that list is non-null.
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
import unnamed.FuzzySearchViewHolder;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

public class FuzzySearchAdapter extends BaseAdapter{

	private Context context;
	private List<SelectChatUserInfoEntity> users;
	private int selectedPosition = -1;
	
	public FuzzySearchAdapter(Context context,List<SelectChatUserInfoEntity> users) {
		super();
		this.context = context;
		this.users = users;
	}

	public FuzzySearchAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entity, so getItem(3) yields the Integer 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so a badge hidden or
		// changed for an earlier row never carries into this one.
		View view = View.inflate(context, R.layout.search_item,null);
		FuzzySearchViewHolder viewHolder = new FuzzySearchViewHolder(this);
		viewHolder.avatarImage=(NewRoundAngleImageView) view.findViewById(R.id.image_tx_search);
		viewHolder.tagImage=(ImageView) view.findViewById(R.id.tag_search);
		viewHolder.userNameText=(TextView) view.findViewById(R.id.username_search);
		view.setTag(viewHolder);
		
		
		if (users!=null) {
			//加载图像
			ImageLoader.getInstance().displayImage(users.get(position).getUserImage(),viewHolder.avatarImage);
			viewHolder.userNameText.setText(users.get(position).getUserName());
			// Tag 1 hides the badge, 2 and 4 pick the gold or green drawable, and any other value
			// leaves the badge as the layout defines it.
			int tag = Integer.valueOf(users.get(position).getUserTag());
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
