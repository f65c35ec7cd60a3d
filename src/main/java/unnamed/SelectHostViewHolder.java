/*
 * Holds one host row's avatar, selection mark, role tag and name views, together with the
 * SeletHostAdapter passed to the constructor.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import chat.adapter.SeletHostAdapter;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

public class SelectHostViewHolder {
	public NewRoundAngleImageView avatarImage;
	public ImageView selectedImage;
	public ImageView tagImage;
	public TextView nameText;
	final SeletHostAdapter adapter;

	public SelectHostViewHolder(SeletHostAdapter adapter) {
		this.adapter = adapter;
	}
}
