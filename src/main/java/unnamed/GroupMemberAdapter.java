/*
 * Fills the member grid of the group settings screen from ChatInfo.Member entries. Real members
 * show their avatar through a rounded, cached image loader, while ids -100 and -200 are the add
 * and remove cells and show fixed icons. deleteMode is a public flag set from outside that decides
 * whether members show the delete mark. After changing it, or after setMembers,
 * notifyDataSetChanged must be called.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import User.ChatInfo;

import com.brirara.koudaifudao.GroupChatActivitySettings;
import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 群设置的成员格子：头像和昵称；-100 添加、-200 删除两个占位；删除状态下别的成员显示删除标记
 */
public class GroupMemberAdapter extends BaseAdapter {
	GroupChatActivitySettings activity;
	ArrayList<ChatInfo.Member> members;
	int userId;
	public boolean deleteMode = false;
	/**
	 * Shared by all cells: a default image for empty or failed URLs, 10 px rounded corners,
	 * RGB_565 to halve bitmap memory, and memory and disk caching.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.imgload_default)
			.showImageOnFail(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public GroupMemberAdapter(GroupChatActivitySettings activity, ArrayList<ChatInfo.Member> members, int userId) {
		this.activity = activity;
		this.members = members;
		this.userId = userId;
	}

	/**
	 * Only swaps the list; the grid shows it after notifyDataSetChanged.
	 */
	public void setMembers(ArrayList<ChatInfo.Member> members) {
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.chatmessage_chage_grid_item, null);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.image_item_headportrait);
		ImageView delete = (ImageView) convertView.findViewById(R.id.image_item_delete);
		TextView name = (TextView) convertView.findViewById(R.id.text_item_name);
		// The role icon is hidden in every cell of this grid.
		convertView.findViewById(R.id.image_item_role).setVisibility(View.GONE);
		ChatInfo.Member member = members.get(position);
		int id = member.UserInfo.Userid;
		if (id == -100) {
			avatar.setImageResource(R.drawable.icon_add);
		} else if (id == -200) {
			avatar.setImageResource(R.drawable.icon_del);
		} else {
			ImageLoader.getInstance().displayImage(member.UserInfo.Avatar, avatar, options);
		}
		// The mark shows only in delete mode and only for positive ids other than the current
		// user, so the -100 and -200 cells and oneself never get it. INVISIBLE keeps the space, so
		// cells don't shift.
		delete.setVisibility(deleteMode && id > 0 && id != userId ? View.VISIBLE : View.INVISIBLE);
		// Placeholder cells get a name too, taken from their own UserInfo.
		name.setText(member.UserInfo.NickName);
		return convertView;
	}
}
