/*
 * Holds one search row's avatar, tag and name views, together with the SearchAdapter passed to the
 * constructor.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import chat.adapter.SearchAdapter;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

public class SearchViewHolder {
	public NewRoundAngleImageView avatarImage;
	public ImageView tagImage;
	public TextView userNameText;
	final SearchAdapter adapter;

	public SearchViewHolder(SearchAdapter adapter) {
		this.adapter = adapter;
	}
}
