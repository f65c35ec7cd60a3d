/*
 * Binds a list of TopicSquareData posts to rows of the topic_mainitem layout and opens
 * TopicSquareDetailActivity when a row or its picture grid is tapped. Each row holds six
 * alternative RelativeLayout containers. getView picks one from the OS release string and the
 * post's cover image count, hides the others, and re-points the HolderView fields at the chosen
 * container's children. A second pass, keyed on the same cover count, fills text and shows one of
 * three variant view sets, loading a single cover through ImageLoader or several through a
 * GridPictureAdapter. The items list is shared with the caller and grows through setmList.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.TopicSquareDetailActivity;
import com.brirara.koudaifudao.bean.CoverImageData;
import com.brirara.koudaifudao.bean.TopicSquareData;
import com.brirara.koudaifudao.view.ChatInfoGridView;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 主帖adapter
 * 
 */
public class TopicMainAdapter extends BaseAdapter {

	/**
	 * Backing list held by reference. The constructor stores the caller's list and setmList
	 * appends into that same object, so the caller sees the additions too. Every row lookup
	 * indexes it by adapter position.
	 */
	ArrayList<TopicSquareData> items;
	/**
	 * Used to inflate rows, to build and start the detail-activity intents from click listeners,
	 * and to construct each GridPictureAdapter.
	 */
	private Context mContext;
	public boolean isScrolling;
	// 图片加载器的配置
	DisplayImageOptions RoundedOptionss = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnFail(R.drawable.imgload_default)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

	/**
	 * Keeps data as given, which may be null. In that case setmList adopts the first list it
	 * receives, but getCount needs a non-null list before the view first asks for a count.
	 */
	public TopicMainAdapter(Context context, ArrayList<TopicSquareData> data) {
		mContext = context;
		items = data;
	}

	public void setScroll(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}

	/**
	 * Adds a page of posts, or adopts mList when no list exists yet. Observers are not notified
	 * here, so the caller has to call notifyDataSetChanged before the new rows appear. Example:
	 * with 10 posts held, passing 5 more gives getCount 15 after notification.
	 */
	public void setmList(ArrayList<TopicSquareData> mList) {
		if (items == null) {
			// The list object passed here becomes the adapter's list itself, so later calls append
			// into the caller's object.
			items = mList;
		} else {
			// Posts are not deduplicated, so passing the same page twice shows each of its posts
			// twice.
			items.addAll(mList);
		}
	}

	@Override
	public int getCount() {
		// The row count is the live list size, so rows appended by setmList count as soon as the
		// view queries again.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the TopicSquareData. Callers that want the
		// post must index items themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Row ids equal positions, so an id follows the slot and not the post when rows shift.
		return position;
	}

	/**
	 * Builds or recycles a row in two passes: choose and bind a container, then set text and
	 * per-variant visibility. A recycled convertView may last have shown a different container, so
	 * the holder's child fields are looked up again on every call, not only at inflation.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// At inflation only the six container layouts are cached. They stay valid for as long as
		// this row view is recycled.
		if (convertView == null) {
			holder = new HolderView();
			// Inflating with a null parent means layout params on the XML root are not applied
			// when the row is created.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topic_mainitem, null);

			holder.tpRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.tp);
			holder.tpRelativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.tp1);
			holder.tpRelativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.tp2);
			holder.tpRelativeLayout11 = (RelativeLayout) convertView
					.findViewById(R.id.tp11);
			holder.tpBigRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.bigtp);
			holder.tpRelativeLayout12 = (RelativeLayout) convertView
					.findViewById(R.id.tp12);
			// The holder travels with the view through setTag, so recycled rows skip the container
			// lookups.
			convertView.setTag(holder);

		} else {
			// Reuse assumes each convertView handed back came from this adapter and carries a
			// HolderView tag.
			holder = (HolderView) convertView.getTag();
		}
		
		// Exact match on the release string. Only "6.0.1" uses the tp, tp11 and bigtp containers.
		// Any other value, such as "6.0" or "7.1.1", takes the tp1, tp2 and tp12 branch further
		// down.
		if ("6.0.1".equals(Build.VERSION.RELEASE)) {
			// 六的图片
			if(items.get(position).getCoverImage() != null&&items.get(position).getCoverImage().size()>0){
				
			// Container choice on this release: 1 or 2 covers pick tp, 3 or more pick tp11, and a
			// null or empty list falls to bigtp. For example, a post with 2 covers shows tp and
			// one with 4 shows tp11.
			if(items.get(position).getCoverImage().size() < 3){
				// Visibility is set on every call because a recycled row may have shown another
				// container last time.
				holder.tpRelativeLayout.setVisibility(View.VISIBLE);
				holder.tpBigRelativeLayout.setVisibility(View.GONE);
				holder.tpRelativeLayout1.setVisibility(View.GONE);
				holder.tpRelativeLayout11.setVisibility(View.GONE);
				holder.tpRelativeLayout2.setVisibility(View.GONE);
				// Every container uses the same child ids, so scoping findViewById to tp is what
				// keeps these references inside the visible container.
				holder.topicTitle = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.topic_title);
				holder.teacherName1 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.topic_teacher_name);
				holder.teacherTopicName1 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.topic_teacher_name1);
				holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.topic_teacher_name2);
				
				holder.commentCount = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.comment_count);
				holder.plCount1 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.comment_count1);
				holder.subjectTag = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.subject_tag);
				holder.subjectTag1 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.subject_tag1);
				holder.topicImageView = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.topicImg);
				holder.picGridView = (ChatInfoGridView) holder.tpRelativeLayout
						.findViewById(R.id.topic_picgroups);
				holder.topicItem = (RelativeLayout) holder.tpRelativeLayout
						.findViewById(R.id.topic_relativelayout);
				holder.renImg = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.ren_icon);
				holder.renImg1 = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.ren_icon1);
				holder.renImg2 = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.ren_icon2);

				holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.topic_teacher_name2);
				holder.subjectTag2 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.subject_tag2);
				holder.pl2 = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.pl2);
				holder.plCount2 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.comment_count2);
				holder.viewCount = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.view_count);
				holder.viewCount1 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.view_count1);
				holder.viewCount2 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.view_count2);
				holder.pl = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.pl);
				holder.pl1 = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.pl1);
				holder.viewCountImg = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.viewcountImg);
				holder.viewCountImg1 = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.viewcountImg1);
				holder.viewCountImg2 = (ImageView) holder.tpRelativeLayout
						.findViewById(R.id.viewcountImg2);

				// The v, t, vt triple and its suffixed copies only have their visibility switched
				// in the second pass. Their text is never set here.
				holder.v = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.v);
				holder.t = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.t);
				holder.vt = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.vt);
				holder.v1 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.v1);
				holder.t1 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.t1);
				holder.vt1 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.vt1);
				holder.v2 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.v2);
				holder.t2 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.t2);
				holder.vt2 = (TextView) holder.tpRelativeLayout
						.findViewById(R.id.vt2);
				
				
					// Tapping any picture in the grid opens the same topic as tapping the row. The
					// tapped cell index is not passed on.
					holder.picGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int gridPosition, long id) {
								// position is the final parameter captured by the closure. items
								// is read at click time, so the extras come from whichever post
								// sits at that index when the tap happens.
								Intent intent = new Intent(mContext,
										TopicSquareDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("tid", items.get(position)
										.getTopicId());
								// Extras: "tid" carries the topic id string and "teacherId" the
								// owner's user id. getOwner must be non-null for the tap to start
								// the activity.
								bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						});



				

				
				// Setting a new listener replaces the one from the previous bind, so a recycled
				// row opens the post it currently shows.
				holder.topicItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TopicSquareDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tid", items.get(position)
								.getTopicId());
						bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				
				
				}else{
					
					// Three or more covers on 6.0.1: tp11 is shown and tp, tp1, tp2 and bigtp are
					// hidden. Child lookups follow the same pattern as for tp.
					holder.tpRelativeLayout11.setVisibility(View.VISIBLE);
					holder.tpRelativeLayout.setVisibility(View.GONE);
					holder.tpRelativeLayout1.setVisibility(View.GONE);
					holder.tpRelativeLayout2.setVisibility(View.GONE);
					
					holder.tpBigRelativeLayout.setVisibility(View.GONE);
					
					// Re-points the holder at tp11's children, overwriting any references left
					// from a previous bind of this row.
					holder.topicTitle = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.topic_title);
					holder.teacherName1 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.topic_teacher_name);
					holder.teacherTopicName1 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.topic_teacher_name1);
					holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.topic_teacher_name2);
					holder.commentCount = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.comment_count);
					holder.plCount1 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.comment_count1);
					holder.subjectTag = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.subject_tag);
					holder.subjectTag1 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.subject_tag1);

					holder.topicImageView = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.topicImg);

					// 图片的GridView
					holder.picGridView = (ChatInfoGridView) holder.tpRelativeLayout11
							.findViewById(R.id.topic_picgroups);
					holder.topicItem = (RelativeLayout) holder.tpRelativeLayout11
							.findViewById(R.id.topic_relativelayout);
					holder.renImg = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.ren_icon);
					holder.renImg1 = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.ren_icon1);
					holder.renImg2 = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.ren_icon2);

					holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.topic_teacher_name2);
					holder.subjectTag2 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.subject_tag2);
					holder.pl2 = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.pl2);
					holder.plCount2 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.comment_count2);
					holder.viewCount = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.view_count);
					holder.viewCount1 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.view_count1);
					holder.viewCount2 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.view_count2);
					holder.pl = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.pl);
					holder.pl1 = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.pl1);
					holder.viewCountImg = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.viewcountImg);
					holder.viewCountImg1 = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.viewcountImg1);
					holder.viewCountImg2 = (ImageView) holder.tpRelativeLayout11
							.findViewById(R.id.viewcountImg2);

					holder.v = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.v);
					holder.t = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.t);
					holder.vt = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.vt);
					holder.v1 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.v1);
					holder.t1 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.t1);
					holder.vt1 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.vt1);
					holder.v2 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.v2);
					holder.t2 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.t2);
					holder.vt2 = (TextView) holder.tpRelativeLayout11
							.findViewById(R.id.vt2);
					
					
					// The grid listener is rebound to this container's grid, because picGridView
					// now refers to the grid inside tp11.
					holder.picGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int gridPosition, long id) {
							Intent intent = new Intent(mContext,
									TopicSquareDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("tid", items.get(position)
									.getTopicId());
							bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});


					

					
					// The whole-item click opens the same destination with the same two extras as
					// the grid click.
					holder.topicItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									TopicSquareDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("tid", items.get(position)
									.getTopicId());
							bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});
					
					
					
					
				}
				
				
			}else{
				
				// No covers on 6.0.1 (null or empty list): bigtp becomes the container and the
				// four other containers named here are hidden.
				holder.tpRelativeLayout.setVisibility(View.GONE);
				holder.tpBigRelativeLayout.setVisibility(View.VISIBLE);
				holder.tpRelativeLayout11.setVisibility(View.GONE);
				holder.tpRelativeLayout1.setVisibility(View.GONE);
				holder.tpRelativeLayout2.setVisibility(View.GONE);
				// Lookups scoped to bigtp. The second pass below then hides that container's image
				// and grid, because the cover list is empty.
				holder.topicTitle = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.topic_title);
				holder.teacherName1 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.topic_teacher_name);
				holder.teacherTopicName1 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.topic_teacher_name1);
				holder.teacherTopicName2 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.topic_teacher_name2);
				
				holder.commentCount = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.comment_count);
				holder.plCount1 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.comment_count1);
				holder.subjectTag = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.subject_tag);
				holder.subjectTag1 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.subject_tag1);
				holder.topicImageView = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.topicImg);
				holder.picGridView = (ChatInfoGridView) holder.tpBigRelativeLayout
						.findViewById(R.id.topic_picgroups);
				holder.topicItem = (RelativeLayout) holder.tpBigRelativeLayout
						.findViewById(R.id.topic_relativelayout);
				holder.renImg = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.ren_icon);
				holder.renImg1 = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.ren_icon1);
				holder.renImg2 = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.ren_icon2);

				holder.teacherTopicName2 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.topic_teacher_name2);
				holder.subjectTag2 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.subject_tag2);
				holder.pl2 = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.pl2);
				holder.plCount2 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.comment_count2);
				holder.viewCount = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.view_count);
				holder.viewCount1 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.view_count1);
				holder.viewCount2 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.view_count2);
				holder.pl = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.pl);
				holder.pl1 = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.pl1);
				holder.viewCountImg = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.viewcountImg);
				holder.viewCountImg1 = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.viewcountImg1);
				holder.viewCountImg2 = (ImageView) holder.tpBigRelativeLayout
						.findViewById(R.id.viewcountImg2);

				holder.v = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.v);
				holder.t = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.t);
				holder.vt = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.vt);
				holder.v1 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.v1);
				holder.t1 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.t1);
				holder.vt1 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.vt1);
				holder.v2 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.v2);
				holder.t2 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.t2);
				holder.vt2 = (TextView) holder.tpBigRelativeLayout
						.findViewById(R.id.vt2);
				
				
				// The grid listener is attached even though the second pass hides the grid for
				// posts without covers.
				holder.picGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int gridPosition, long id) {
						Intent intent = new Intent(mContext,
								TopicSquareDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tid", items.get(position)
								.getTopicId());
						bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});


				

				
				// The row-level click is the way to open a post that has no covers.
				holder.topicItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TopicSquareDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tid", items.get(position)
								.getTopicId());
						bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				
			}
			
			} else {
				// 非六的图片
				if(items.get(position).getCoverImage() != null&&items.get(position).getCoverImage().size()>0){
					
			// Other releases: 1 or 2 covers use tp1, 3 or more use tp2, and none use tp12. Here
			// tp1 is shown and tp, tp11, tp2 and tp12 are hidden.
			if(items.get(position).getCoverImage().size() < 3){
				
				holder.tpRelativeLayout11.setVisibility(View.GONE);
				holder.tpRelativeLayout.setVisibility(View.GONE);
				holder.tpRelativeLayout1.setVisibility(View.VISIBLE);
				holder.tpRelativeLayout2.setVisibility(View.GONE);
				holder.tpRelativeLayout12.setVisibility(View.GONE);
				// Scoping to tp1 gives the same set of child fields as the other containers, so
				// the shared binding code after the branches works unchanged.
				holder.topicTitle = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.topic_title);
				holder.teacherName1 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.topic_teacher_name);
				holder.teacherTopicName1 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.topic_teacher_name1);
				holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.topic_teacher_name2);
				
				holder.commentCount = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.comment_count);
				holder.plCount1 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.comment_count1);
				holder.subjectTag = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.subject_tag);
				holder.subjectTag1 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.subject_tag1);

				holder.topicImageView = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.topicImg);

				// 图片的GridView
				holder.picGridView = (ChatInfoGridView) holder.tpRelativeLayout1
						.findViewById(R.id.topic_picgroups);
				holder.topicItem = (RelativeLayout) holder.tpRelativeLayout1
						.findViewById(R.id.topic_relativelayout);
				holder.renImg = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.ren_icon);
				holder.renImg1 = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.ren_icon1);
				holder.renImg2 = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.ren_icon2);

				holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.topic_teacher_name2);
				holder.subjectTag2 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.subject_tag2);
				holder.pl2 = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.pl2);
				holder.plCount2 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.comment_count2);
				holder.viewCount = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.view_count);
				holder.viewCount1 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.view_count1);
				holder.viewCount2 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.view_count2);
				holder.pl = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.pl);
				holder.pl1 = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.pl1);
				holder.viewCountImg = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.viewcountImg);
				holder.viewCountImg1 = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.viewcountImg1);
				holder.viewCountImg2 = (ImageView) holder.tpRelativeLayout1
						.findViewById(R.id.viewcountImg2);

				holder.v = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.v);
				holder.t = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.t);
				holder.vt = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.vt);
				holder.v1 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.v1);
				holder.t1 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.t1);
				holder.vt1 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.vt1);
				holder.v2 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.v2);
				holder.t2 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.t2);
				holder.vt2 = (TextView) holder.tpRelativeLayout1
						.findViewById(R.id.vt2);
				
				
				// Each bind of this container replaces the grid listener, so it reads the current
				// position's post.
				holder.picGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int gridPosition, long id) {
						Intent intent = new Intent(mContext,
								TopicSquareDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tid", items.get(position)
								.getTopicId());
						bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});


				

				
				// Row tap in the tp1 container, with the same extras as elsewhere.
				holder.topicItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TopicSquareDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tid", items.get(position)
								.getTopicId());
						bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				
				
			  }else{
				  
				// Three or more covers on other releases: tp2 is shown and the four other
				// containers named here are hidden.
				holder.tpRelativeLayout.setVisibility(View.GONE);
				holder.tpRelativeLayout1.setVisibility(View.GONE);
				holder.tpRelativeLayout12.setVisibility(View.GONE);
				holder.tpRelativeLayout11.setVisibility(View.GONE);
				holder.tpRelativeLayout2.setVisibility(View.VISIBLE);

				// Child lookups inside tp2. Its grid later receives a GridPictureAdapter with all
				// covers.
				holder.topicTitle = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.topic_title);
				holder.teacherName1 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.topic_teacher_name);
				holder.teacherTopicName1 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.topic_teacher_name1);
				holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.topic_teacher_name2);
				
				holder.commentCount = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.comment_count);
				holder.plCount1 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.comment_count1);
				holder.subjectTag = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.subject_tag);
				holder.subjectTag1 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.subject_tag1);

				holder.topicImageView = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.topicImg);

				// 图片的GridView
				holder.picGridView = (ChatInfoGridView) holder.tpRelativeLayout2
						.findViewById(R.id.topic_picgroups);
				holder.topicItem = (RelativeLayout) holder.tpRelativeLayout2
						.findViewById(R.id.topic_relativelayout);
				holder.renImg = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.ren_icon);
				holder.renImg1 = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.ren_icon1);
				holder.renImg2 = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.ren_icon2);

				holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.topic_teacher_name2);
				holder.subjectTag2 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.subject_tag2);
				holder.pl2 = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.pl2);
				holder.plCount2 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.comment_count2);
				holder.viewCount = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.view_count);
				holder.viewCount1 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.view_count1);
				holder.viewCount2 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.view_count2);
				holder.pl = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.pl);
				holder.pl1 = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.pl1);
				holder.viewCountImg = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.viewcountImg);
				holder.viewCountImg1 = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.viewcountImg1);
				holder.viewCountImg2 = (ImageView) holder.tpRelativeLayout2
						.findViewById(R.id.viewcountImg2);

				holder.v = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.v);
				holder.t = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.t);
				holder.vt = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.vt);
				holder.v1 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.v1);
				holder.t1 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.t1);
				holder.vt1 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.vt1);
				holder.v2 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.v2);
				holder.t2 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.t2);
				holder.vt2 = (TextView) holder.tpRelativeLayout2
						.findViewById(R.id.vt2);
				
				
				// The grid click ignores which picture was tapped and always opens the topic
				// detail.
				holder.picGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int gridPosition, long id) {
						Intent intent = new Intent(mContext,
								TopicSquareDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tid", items.get(position)
								.getTopicId());
						bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});


				

				
				// Row tap for the tp2 container.
				holder.topicItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TopicSquareDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tid", items.get(position)
								.getTopicId());
						bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				
				  
			  }
			
			
			}else{
				
				// No covers on other releases: tp12 is shown and tp, tp1, tp11 and tp2 are hidden.
				holder.tpRelativeLayout.setVisibility(View.GONE);
				holder.tpRelativeLayout1.setVisibility(View.GONE);
				holder.tpRelativeLayout12.setVisibility(View.VISIBLE);
				holder.tpRelativeLayout11.setVisibility(View.GONE);
				holder.tpRelativeLayout2.setVisibility(View.GONE);
				// Child lookups inside tp12. The second pass shows only the "2" variant of these
				// views.
				holder.topicTitle = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.topic_title);
				holder.teacherName1 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.topic_teacher_name);
				holder.teacherTopicName1 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.topic_teacher_name1);
				holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.topic_teacher_name2);
				
				holder.commentCount = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.comment_count);
				holder.plCount1 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.comment_count1);
				holder.subjectTag = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.subject_tag);
				holder.subjectTag1 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.subject_tag1);

				holder.topicImageView = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.topicImg);

				// 图片的GridView
				holder.picGridView = (ChatInfoGridView) holder.tpRelativeLayout12
						.findViewById(R.id.topic_picgroups);
				holder.topicItem = (RelativeLayout) holder.tpRelativeLayout12
						.findViewById(R.id.topic_relativelayout);
				holder.renImg = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.ren_icon);
				holder.renImg1 = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.ren_icon1);
				holder.renImg2 = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.ren_icon2);

				holder.teacherTopicName2 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.topic_teacher_name2);
				holder.subjectTag2 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.subject_tag2);
				holder.pl2 = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.pl2);
				holder.plCount2 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.comment_count2);
				holder.viewCount = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.view_count);
				holder.viewCount1 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.view_count1);
				holder.viewCount2 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.view_count2);
				holder.pl = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.pl);
				holder.pl1 = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.pl1);
				holder.viewCountImg = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.viewcountImg);
				holder.viewCountImg1 = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.viewcountImg1);
				holder.viewCountImg2 = (ImageView) holder.tpRelativeLayout12
						.findViewById(R.id.viewcountImg2);

				holder.v = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.v);
				holder.t = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.t);
				holder.vt = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.vt);
				holder.v1 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.v1);
				holder.t1 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.t1);
				holder.vt1 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.vt1);
				holder.v2 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.v2);
				holder.t2 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.t2);
				holder.vt2 = (TextView) holder.tpRelativeLayout12
						.findViewById(R.id.vt2);
				
				
				// Grid listener for tp12, set although the grid is hidden when there are no
				// covers.
				holder.picGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int gridPosition, long id) {
						Intent intent = new Intent(mContext,
								TopicSquareDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tid", items.get(position)
								.getTopicId());
						bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});


				

				
				// Row tap for tp12, the only way to open a post without covers on these releases.
				holder.topicItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TopicSquareDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tid", items.get(position)
								.getTopicId());
						bundle.putInt("teacherId", items.get(position).getOwner().getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				
				
			}

			}

		// Second pass. Every variant's text views get the same values, so whichever set the
		// visibility logic leaves showing already holds the right text. This relies on the holder
		// fields having been re-pointed above.
		holder.topicTitle.setText(items.get(position).getTitle());
		// The owner nickname goes into teacherName1, teacherTopicName1 and teacherTopicName2.
		// getOwner must be non-null for the row to bind.
		holder.teacherName1.setText(items.get(position).getOwner()
				.getNickName());
		holder.teacherTopicName1.setText(items.get(position).getOwner()
				.getNickName());
		holder.teacherTopicName2.setText(items.get(position).getOwner()
				.getNickName());
		// String.valueOf turns the count into display text, for example 12 becomes "12". The same
		// value is written to the three comment-count views.
		holder.commentCount.setText(String.valueOf(items.get(position)
				.getCommentCount()));
		holder.plCount1.setText(String
				.valueOf(items.get(position).getCommentCount()));
		holder.plCount2.setText(String
				.valueOf(items.get(position).getCommentCount()));
		// The view count is copied into all three variants for the same reason.
		holder.viewCount.setText(String.valueOf(items.get(position)
				.getViewCount()));
		holder.viewCount1.setText(String.valueOf(items.get(position)
				.getViewCount()));
		holder.viewCount2.setText(String.valueOf(items.get(position)
				.getViewCount()));
		//设置字体为粗体
		holder.topicTitle.getPaint().setFakeBoldText(true);

		// Variant choice uses the same thresholds as the container choice: 1 or 2 covers show the
		// unsuffixed views, 3 or more the "1" set, and none the "2" set. Keeping the two
		// thresholds equal is what lets the visible container also have its matching views shown.
		if (items.get(position).getCoverImage() != null&&items.get(position).getCoverImage().size()>0) {
			if (items.get(position).getCoverImage().size() < 3) {
				// Single-image variant: the unsuffixed author, comment, view-count and tag views
				// are shown.
				holder.topicImageView.setVisibility(View.VISIBLE);
				holder.renImg.setVisibility(View.VISIBLE);
				holder.teacherName1.setVisibility(View.VISIBLE);
				holder.pl.setVisibility(View.VISIBLE);
				holder.viewCount.setVisibility(View.VISIBLE);
				holder.commentCount.setVisibility(View.VISIBLE);
				holder.viewCountImg.setVisibility(View.VISIBLE);
				holder.subjectTag.setVisibility(View.VISIBLE);
				// The tag text is written only when it is non-null and non-empty. Otherwise the
				// label is cleared.
				if(items.get(position).getTag() != null && !items.get(position).getTag().equals("")){
				holder.subjectTag.setText(items.get(position).getTag());
				} else {
				holder.subjectTag.setText("");
				}
				// The "1" and "2" sets are hidden in case this recycled row last held another
				// variant.
				holder.viewCount1.setVisibility(View.GONE);
				holder.viewCount2.setVisibility(View.GONE);
				holder.viewCountImg1.setVisibility(View.GONE);
				holder.viewCountImg2.setVisibility(View.GONE);
				holder.renImg1.setVisibility(View.GONE);
				holder.teacherTopicName1.setVisibility(View.GONE);
				holder.pl1.setVisibility(View.GONE);
				holder.plCount1.setVisibility(View.GONE);
				holder.subjectTag1.setVisibility(View.GONE);

				holder.renImg2.setVisibility(View.GONE);
				holder.teacherTopicName2.setVisibility(View.GONE);
				holder.pl2.setVisibility(View.GONE);
				holder.plCount2.setVisibility(View.GONE);
				holder.subjectTag2.setVisibility(View.GONE);

				// Of the three v/t/vt triples, only the unsuffixed one stays visible.
				holder.v.setVisibility(View.VISIBLE);
				holder.t.setVisibility(View.VISIBLE);
				holder.vt.setVisibility(View.VISIBLE);
				holder.v1.setVisibility(View.GONE);
				holder.t1.setVisibility(View.GONE);
				holder.vt1.setVisibility(View.GONE);
				holder.v2.setVisibility(View.GONE);
				holder.t2.setVisibility(View.GONE);
				holder.vt2.setVisibility(View.GONE);
				// The grid is hidden in this variant. Only the first cover is displayed, even when
				// the post has two.
				holder.picGridView.setVisibility(View.GONE);
				// The outer check guarantees at least one cover, so get(0) is reached before the
				// size test. A null or empty first URL hides the image instead of starting a load.
				if (StringUtils.isEmpty(items.get(position).getCoverImage()
						.get(0).getUrl())
						|| items.get(position).getCoverImage().size() == 0) {
					holder.topicImageView.setVisibility(View.GONE);
				} else {

					holder.topicImageView.setVisibility(View.VISIBLE);
					// RoundedOptionss rounds corners with radius 10, shows imgload_default for an
					// empty URI or a failed load, decodes as RGB_565 (2 bytes per pixel instead of
					// 4) and caches on disk.
					ImageLoader.getInstance().displayImage(
							items.get(position).getCoverImage().get(0).getUrl(),
							holder.topicImageView, RoundedOptionss);

				}

			} else {
				// Three or more covers: the single image and the unsuffixed and "2" sets are
				// hidden, and the "1" set and the grid are shown.
				holder.topicImageView.setVisibility(View.GONE);
				holder.renImg.setVisibility(View.GONE);
				holder.teacherName1.setVisibility(View.GONE);
				holder.pl.setVisibility(View.GONE);
				holder.commentCount.setVisibility(View.GONE);
				holder.viewCount.setVisibility(View.GONE);
				holder.viewCount1.setVisibility(View.VISIBLE);
				holder.viewCount2.setVisibility(View.GONE);

				holder.viewCountImg.setVisibility(View.GONE);
				holder.viewCountImg1.setVisibility(View.VISIBLE);
				holder.viewCountImg2.setVisibility(View.GONE);

				holder.subjectTag.setVisibility(View.GONE);

				holder.renImg2.setVisibility(View.GONE);
				holder.teacherTopicName2.setVisibility(View.GONE);
				holder.pl2.setVisibility(View.GONE);
				holder.plCount2.setVisibility(View.GONE);
				holder.subjectTag2.setVisibility(View.GONE);
				// The "1" author, comment and tag views replace the unsuffixed ones for grid
				// posts.
				holder.renImg1.setVisibility(View.VISIBLE);
				holder.teacherTopicName1.setVisibility(View.VISIBLE);
				holder.pl1.setVisibility(View.VISIBLE);
				holder.plCount1.setVisibility(View.VISIBLE);
				holder.subjectTag1.setVisibility(View.VISIBLE);
				// The same rule as above applies: the tag is shown only when it is non-empty,
				// otherwise the label is cleared.
				if(items.get(position).getTag() != null && !items.get(position).getTag().equals("")){
					holder.subjectTag1.setText(items.get(position).getTag());
					} else {
					holder.subjectTag1.setText("");
					}
				
				// Only the v1/t1/vt1 triple stays visible in this variant.
				holder.v.setVisibility(View.GONE);
				holder.t.setVisibility(View.GONE);
				holder.vt.setVisibility(View.GONE);
				holder.v2.setVisibility(View.GONE);
				holder.t2.setVisibility(View.GONE);
				holder.vt2.setVisibility(View.GONE);
				holder.v1.setVisibility(View.VISIBLE);
				holder.t1.setVisibility(View.VISIBLE);
				holder.vt1.setVisibility(View.VISIBLE);
				holder.picGridView.setVisibility(View.VISIBLE);
				// A new GridPictureAdapter is built on every bind from the post's full cover list.
				// Rebinding a recycled row therefore replaces the previous grid contents.
				holder.picGridView.setAdapter(new GridPictureAdapter(mContext,
						items.get(position).getCoverImage()));

			}

		} else {
			// No covers: neither image nor grid is shown. Among the suffixed views, only the "2"
			// set is made visible, while the title stays as bound above.
			holder.topicImageView.setVisibility(View.GONE);
			holder.picGridView.setVisibility(View.GONE);
			holder.v.setVisibility(View.GONE);
			holder.t.setVisibility(View.GONE);
			holder.vt.setVisibility(View.GONE);
			holder.v1.setVisibility(View.GONE);
			holder.t1.setVisibility(View.GONE);
			holder.vt1.setVisibility(View.GONE);

			holder.viewCount.setVisibility(View.GONE);
			holder.viewCount1.setVisibility(View.GONE);
			// viewCount2 and viewCountImg2 carry the view count for this variant.
			holder.viewCount2.setVisibility(View.VISIBLE);

			holder.viewCountImg.setVisibility(View.GONE);
			holder.viewCountImg1.setVisibility(View.GONE);
			holder.viewCountImg2.setVisibility(View.VISIBLE);

			holder.v2.setVisibility(View.VISIBLE);
			holder.t2.setVisibility(View.VISIBLE);
			holder.vt2.setVisibility(View.VISIBLE);

			holder.renImg.setVisibility(View.GONE);
			holder.teacherName1.setVisibility(View.GONE);
			holder.pl.setVisibility(View.GONE);
			holder.commentCount.setVisibility(View.GONE);

			holder.subjectTag.setVisibility(View.GONE);

			
			// The "2" author and comment views are shown and the unsuffixed and "1" ones hidden,
			// so leftovers from a recycled row do not show.
			holder.renImg2.setVisibility(View.VISIBLE);
			holder.teacherTopicName2.setVisibility(View.VISIBLE);
			holder.pl2.setVisibility(View.VISIBLE);
			holder.plCount2.setVisibility(View.VISIBLE);

			holder.renImg1.setVisibility(View.GONE);
			holder.teacherTopicName1.setVisibility(View.GONE);
			holder.pl1.setVisibility(View.GONE);
			holder.plCount1.setVisibility(View.GONE);

			holder.subjectTag1.setVisibility(View.GONE);

			holder.subjectTag2.setVisibility(View.VISIBLE);
	
			// The same rule applies: the tag is shown only when it is non-empty, otherwise the
			// label is cleared.
			if(items.get(position).getTag() != null && !items.get(position).getTag().equals("")){
				holder.subjectTag2.setText(items.get(position).getTag());
				} else {
				holder.subjectTag2.setText("");
				}
		}

		// The same convertView is returned, now with one container and one variant set showing.
		return convertView;
	}

	/**
	 * Per-row cache of view references. The six containers are fixed at inflation. Every other
	 * field is overwritten on each getView with children of the chosen container, so those values
	 * hold only for the current bind.
	 */
	class HolderView {
		 /**
		  * Containers: tp, tp11 and bigtp serve release "6.0.1", and tp1, tp2 and tp12 serve the
		  * others, chosen by cover count in getView.
		  */
		 RelativeLayout tpRelativeLayout,tpBigRelativeLayout,tpRelativeLayout1,tpRelativeLayout12,tpRelativeLayout2,tpRelativeLayout11;
		 /**
		  * The clickable topic_relativelayout inside the chosen container. Its click opens the
		  * topic detail.
		  */
		 RelativeLayout topicItem;
		 /**
		  * The title is drawn with fake bold on every bind.
		  */
		 TextView topicTitle;
		 /**
		  * Author name for the unsuffixed single-image variant.
		  */
		 TextView teacherName1;

		 /**
		  * Author names for the "1" (3 or more covers) and "2" (no covers) variants.
		  */
		 TextView teacherTopicName1;
		 TextView teacherTopicName2;

		 /**
		  * commentCount, plCount1 and plCount2 hold the same comment count, one per variant.
		  */
		 TextView commentCount;
		 TextView plCount1;
		 TextView plCount2;
		 /**
		  * Shows the first cover through ImageLoader in the single-image variant only.
		  */
		 ImageView topicImageView;
		 /**
		  * renImg, renImg1 and renImg2 are toggled together with the author name of the same
		  * variant.
		  */
		 ImageView renImg;
		 ImageView renImg1;
		 ImageView renImg2;

		 /**
		  * Tag labels, one per variant. Each is set to the post tag, or cleared when the tag is
		  * null or empty.
		  */
		 TextView subjectTag;
		 TextView subjectTag1;
		 TextView subjectTag2;
		
		 /**
		  * View-count text, one per variant, all filled with the same value.
		  */
		 TextView viewCount;
		 TextView viewCount1;
		 TextView viewCount2;
		
		 /**
		  * pl, pl1 and pl2 are toggled together with the comment count of the same variant.
		  */
		 ImageView pl;
		 ImageView pl1;
		 ImageView pl2;
		
		 /**
		  * View-count icons, toggled with the matching view-count text.
		  */
		 ImageView viewCountImg;
		 ImageView viewCountImg1;
		 ImageView viewCountImg2;
		
		 // 图片展示
		 ChatInfoGridView picGridView;
		
		 /**
		  * v/t/vt triples, one per variant. getView only switches their visibility.
		  */
		 TextView v,t,vt;
		 TextView v1,t1,vt1;
		 TextView v2,t2,vt2;
	}

}
