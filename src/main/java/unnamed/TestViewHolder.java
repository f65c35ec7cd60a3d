package unnamed;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.adapter.TestAdapter;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;
import com.brirara.koudaifudao.view.NoScrollListview;

/**
 * 旧版朋友圈一条动态的控件
 */
public class TestViewHolder {
	TestAdapter adapter;
	public LinearLayout itemLayout;
	public NewRoundAngleImageView avatarImage;
	public TextView nameText;
	public TextView contentText;
	public NewRoundAngleImageView coverImage;
	public TextView rightDesText;
	public TextView costTagText;
	public GridView imageGrid;
	public TextView desTitleText;
	public RelativeLayout videoLayout;
	public LinearLayout imageLayout;
	public TextView shareTimeText;
	public TextView deleteText;
	public LinearLayout praiseLayout;
	public LinearLayout shareLayout;
	public LinearLayout commentContextLayout;
	public LinearLayout detailsContextLayout;
	public ImageView praiseImage;
	public ImageView dividerLine;
	public ImageView commentPraiseButton;
	public NoScrollListview commentList;
	public TextView praiseText;
	public TextView centerNameText;
	public TextView deleteHintText;

	public TestViewHolder(TestAdapter adapter) {
		this.adapter = adapter;
	}
}
