/*
 * Holds one fuzzy-search row's avatar, tag icon and name views, plus the adapter passed at
 * construction, which cannot be replaced.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import chat.adapter.FuzzySearchAdapter;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

public class FuzzySearchViewHolder {
	public NewRoundAngleImageView avatarImage;
	public ImageView tagImage;
	public TextView userNameText;
	final FuzzySearchAdapter adapter;

	public FuzzySearchViewHolder(FuzzySearchAdapter adapter) {
		this.adapter = adapter;
	}
}
