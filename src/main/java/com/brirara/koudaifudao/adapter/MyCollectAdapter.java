/*
 * Builds list rows for a collection screen that mixes two kinds of entries, told apart by each
 * item's fromType: 1 gives a course row and 2 gives a topic row. getView inflates a layout only
 * when no recycled view is offered, caches the child views in a HolderView kept as the view's tag,
 * and then binds title, owner nickname, counts, tag and cover images from the item's entity on
 * every call. Topic rows take one of three shapes chosen by cover image count (none, one or two,
 * three or more), and binding switches matching widget groups between visible and gone. Row clicks
 * and image grid clicks start a detail activity with the entry id in a Bundle.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.SpecialTrainCourseDetailActivity;
import com.brirara.koudaifudao.activity.TopicSquareDetailActivity;
import com.brirara.koudaifudao.bean.MyCollectData;
import com.brirara.koudaifudao.view.ChatInfoGridView;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Keeps the list reference passed in rather than a copy, so changes the caller makes to that list
 * are read directly by every later getCount and getView call.
 */
public class MyCollectAdapter extends BaseAdapter{
	/**
	 * getCount and getView read this list with no null check; the constructor takes it.
	 */
	private ArrayList<MyCollectData> mCourseData;
	/**
	 * Used to inflate rows, to build each Intent and to call startActivity from the click
	 * listeners.
	 */
	private Context mContext;
	/**
	 * Options for 10-pixel rounded corners, living_default_bg for an empty uri or a failed load,
	 * RGB_565 decoding (2 bytes per pixel instead of 4 for ARGB_8888) and disk caching; the
	 * displayImage calls in this class pass no options, so they use the loader's configured
	 * defaults.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.living_default_bg)
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnFail(R.drawable.living_default_bg)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

	/**
	 * Both arguments are stored as given; data must be non-null before the list first calls
	 * getCount.
	 */
	public MyCollectAdapter(Context context, ArrayList<MyCollectData> data) {
		this.mContext = context;
		this.mCourseData = data;
	}

	@Override
	public int getCount() {
		// One row per list entry; an empty list yields zero rows and getView is never called.
		return mCourseData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the MyCollectData at that index, so a
		// caller wanting the item must read it from the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two recycling pools keep course row views and topic row views apart, so ListView never
		// offers one kind's view to the other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// fromType 1 maps to type 0 and every other value, 2 included, maps to type 1; returned
		// values must stay in the range 0 to getViewTypeCount()-1 for ListView's recycler.
		return mCourseData.get(position).getFromType() == 1 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Ends up either freshly built and stored as the new view's tag, or read back from the
		// recycled view's tag.
		HolderView holder = null;
		// A null convertView means nothing can be recycled, so the layout is inflated and its
		// widgets looked up once here; inflate runs with a null parent.
		if (convertView == null) {
			holder = new HolderView();
			// Course rows always use adapter_livecourse, whatever the image count or release.
			if (mCourseData.get(position).getFromType() == 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_livecourse, null);
				holder.collectName = (TextView) convertView.findViewById(R.id.live_course_item_title);
				holder.teacherName = (TextView) convertView.findViewById(R.id.live_course_item_teacher);
				holder.learnCount = (TextView) convertView.findViewById(R.id.live_course_item_learn_count);
				holder.learnSubjectTag = (TextView) convertView.findViewById(R.id.live_course_item_subject_tag);
				holder.learnCourseimage = (NewRoundAngleImageView) convertView.findViewById(R.id.course_image_item);
				holder.speakCount = (TextView) convertView.findViewById(R.id.live_course_item_speak_count);
				holder.shadowLayout = (LinearLayout) convertView.findViewById(R.id.bg_course_layout);
				holder.v1 = (TextView) convertView.findViewById(R.id.v);
				holder.t1 = (TextView) convertView.findViewById(R.id.t);
				holder.vt1 = (TextView) convertView.findViewById(R.id.vt);
				holder.collectRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.haslivecourse_layout);
				convertView.setTag(holder);
			}else if (mCourseData.get(position).getFromType() == 2) {
				//判断系统版本
				if("6.0.1".equals(Build.VERSION.RELEASE)){
					// Topic layout depends on the exact release string and the cover image count:
					// "6.0.1" uses the _uncheck layouts; a null or empty list or one or two images
					// gives the single layout, three or more the grid one. For example, four
					// images on "6.0.1" inflate adapter_topic_hasgridparent_uncheck.
					if (mCourseData.get(position).getEntity().getCoverImage() != null && mCourseData.get(position).getEntity().getCoverImage().size() > 0) {
						if (mCourseData.get(position).getEntity().getCoverImage()
								.size() < 3) {
							convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_topic_uncheck, null);
						}else {
							//九宫格布局
							convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_topic_hasgridparent_uncheck, null);
						}
					}else {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_topic_uncheck, null);
					}
				}else {
					// Same image count rule for every other release, picking adapter_topic or
					// adapter_topic_hasgrid; two images, for example, give adapter_topic.
					if (mCourseData.get(position).getEntity().getCoverImage() != null && mCourseData.get(position).getEntity().getCoverImage().size() > 0) {
						if (mCourseData.get(position).getEntity().getCoverImage()
								.size() < 3) {
							//非六的手机布局单图
							convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_topic, null);
						}else {
							//非六的手机布局九宫格
							convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_topic_hasgrid, null);
						}
					}else {
						//非六的手机布局无图
						convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_topic, null);
					}
				}
				// Looks up the widgets of all three topic shapes: the single-image group has no
				// suffix (ids v0/t0/vt0), the grid group ends in 1 and the no-image group ends in
				// 2. Binding below sets visibility on these groups, so they are fetched whichever
				// layout was inflated.
				holder.topicTitle = (TextView) convertView
						.findViewById(R.id.topic_item_title);
				holder.teacherName1 = (TextView) convertView
						.findViewById(R.id.who_topic_user);
				holder.teacherTopicName1 = (TextView) convertView
						.findViewById(R.id.topic_item_teachername_who_1);
				holder.teacherTopicName2 = (TextView) convertView
						.findViewById(R.id.topic_item_teachername_who_2);
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.topic_item_who_comment_count);
				holder.plCount1 = (TextView) convertView
						.findViewById(R.id.topic_item_who_comment_count_1);
				holder.subjectTag = (TextView) convertView
						.findViewById(R.id.topic_item_who_subject);
				holder.subjectTag1 = (TextView) convertView
						.findViewById(R.id.topic_item_who_subject_1);
				holder.topicImageView = (ImageView) convertView
						.findViewById(R.id.topic_item_image);
				holder.picGridView = (ChatInfoGridView) convertView
						.findViewById(R.id.topic_item_image_gridview);
				holder.topicItem = (RelativeLayout) convertView
						.findViewById(R.id.topic_item);
				holder.renImg = (ImageView) convertView
						.findViewById(R.id.r);
				holder.renImg1 = (ImageView) convertView
						.findViewById(R.id.r1);
				holder.renImg2 = (ImageView) convertView
						.findViewById(R.id.r2);
				holder.teacherTopicName2 = (TextView) convertView.findViewById(R.id.topic_item_teachername_who_2);
				holder.subjectTag2 = (TextView) convertView.findViewById(R.id.topic_item_who_subject_2);
				holder.pl2 = (ImageView) convertView.findViewById(R.id.pl2);
				holder.plCount2 = (TextView) convertView.findViewById(R.id.topic_item_who_comment_count_2);
				holder.viewCount = (TextView) convertView.findViewById(R.id.topic_item_who_view_count);
				holder.viewCount1 = (TextView) convertView.findViewById(R.id.topic_item_who_view_count_1);
				holder.viewCount2 = (TextView) convertView.findViewById(R.id.topic_item_who_view_count_2);
				holder.pl = (ImageView) convertView.findViewById(R.id.pl);
				holder.pl1 = (ImageView) convertView.findViewById(R.id.pl1);
				holder.viewCountImg = (ImageView) convertView.findViewById(R.id.viewCount_image);
				holder.viewCountImg1 = (ImageView) convertView.findViewById(R.id.viewCount_image1);
				holder.viewCountImg2 = (ImageView) convertView.findViewById(R.id.viewCount_image2);
				holder.v = (TextView) convertView.findViewById(R.id.v0);
				holder.t = (TextView) convertView.findViewById(R.id.t0);
				holder.vt = (TextView) convertView.findViewById(R.id.vt0);
				holder.v1 = (TextView) convertView.findViewById(R.id.v);
				holder.t1 = (TextView) convertView.findViewById(R.id.t);
				holder.vt1 = (TextView) convertView.findViewById(R.id.vt);
				holder.v2 = (TextView) convertView.findViewById(R.id.v2);
				holder.t2 = (TextView) convertView.findViewById(R.id.t2);
				holder.vt2 = (TextView) convertView.findViewById(R.id.vt2);
				// Storing the holder lets later recycled calls skip every findViewById lookup
				// above.
				convertView.setTag(holder);
			}
		}else {
			// The recycled view comes from the same view type pool, so its holder has the fields
			// that row kind needs.
			holder = (HolderView) convertView.getTag();
		}
		// Binding runs on every call, new or recycled, so any widget state that differs between
		// items must be set again here.
		if (mCourseData.get(position).getFromType() == 1) {
			// Reset to visible first, because a recycled row may have been hidden by an earlier
			// item with an empty first url.
			holder.learnCourseimage.setVisibility(View.VISIBLE);
			// Only the first cover image is used; ImageLoader loads it asynchronously into the
			// view, and the singleton must have been set up with init before this runs.
			if (mCourseData.get(position).getEntity().getCoverImage() != null && mCourseData.get(position).getEntity().getCoverImage().size() > 0) {
				if(StringUtils.isEmpty(mCourseData.get(position).getEntity().getCoverImage().get(0).getUrl())){
					holder.learnCourseimage.setVisibility(View.GONE);
				}else {
					ImageLoader.getInstance()
					.displayImage(mCourseData.get(position).getEntity().getCoverImage().get(0).getUrl(), holder.learnCourseimage);
				}
				ImageLoader.getInstance()
				.displayImage(mCourseData.get(position).getEntity().getCoverImage().get(0).getUrl(), holder.learnCourseimage);
			}else {
				holder.learnCourseimage.setImageResource(2130837729);
			}
			
			// The last row hides t1 and vt1 but keeps v1; with five items, position 4 hides them
			// and positions 0 to 3 show all three.
			if (position == mCourseData.size()-1) {
				holder.v1.setVisibility(View.VISIBLE);
				holder.t1.setVisibility(View.GONE);
				holder.vt1.setVisibility(View.GONE);
			}else {
				holder.v1.setVisibility(View.VISIBLE);
				holder.t1.setVisibility(View.VISIBLE);
				holder.vt1.setVisibility(View.VISIBLE);
			}
			// The subject tag is set only for a non-null tag; a null tag leaves the view's
			// visibility and text as they were.
			if (mCourseData.get(position).getEntity().getTag() != null) {
				holder.learnSubjectTag.setVisibility(View.VISIBLE);
				holder.learnSubjectTag.setText(mCourseData.get(position).getEntity().getTag());
			}
		// Entity and owner are dereferenced with no null check, so both must be present. The
		// lesson count is wrapped as 共N讲; a subCount of 12 gives "共12讲".
		holder.collectName.setText(mCourseData.get(position).getEntity().getTitle());
		holder.teacherName.setText(mCourseData.get(position).getEntity().getOwner().getNickName());
		holder.learnCount.setText(String.valueOf(mCourseData.get(position).getEntity().getViewCount()));
		holder.speakCount.setText("共"+mCourseData.get(position).getEntity().getSubCount()+"讲");
		//item的点击事件监听
		holder.collectRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures the final position and reads mCourseData only when tapped,
				// so it opens whatever item sits at that index at click time.
				if (mCourseData.get(position).getFromType() == 1) {
					Intent intent = new Intent(mContext,SpecialTrainCourseDetailActivity.class);
					Bundle bundle = new Bundle();
					// Course detail gets the entry id as "cid" and a fixed "0" as "rid".
					bundle.putString("cid", mCourseData.get(position).getEntity().getEntryId());
					bundle.putString("rid", "0");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else if (mCourseData.get(position).getFromType() == 2) {
					// Topic detail gets the entry id as "tid" and the owner's int userId as
					// "teacherId"; both topic listeners below pass the same pair.
					Intent intent = new Intent(mContext,TopicSquareDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tid", mCourseData.get(position).getEntity().getEntryId());
	        		bundle.putInt("teacherId", mCourseData.get(position).getEntity().getOwner().getUserId());
	        		intent.putExtras(bundle);
	        		mContext.startActivity(intent);
				}
			}
		});
		}else {
			// The nickname, comment count and view count go into all three shape groups, so
			// whichever group becomes visible already holds the right text.
			holder.topicTitle.setText(mCourseData.get(position).getEntity().getTitle());
			holder.teacherName1.setText(mCourseData.get(position).getEntity().getOwner().getNickName());
			holder.teacherTopicName1.setText(mCourseData.get(position).getEntity().getOwner().getNickName());
			holder.teacherTopicName2.setText(mCourseData.get(position).getEntity().getOwner().getNickName());
			holder.commentCount.setText(String.valueOf(mCourseData.get(position).getEntity().getCommentCount()));
			holder.plCount1.setText(String.valueOf(mCourseData.get(position).getEntity().getCommentCount()));
			holder.plCount2.setText(String.valueOf(mCourseData.get(position).getEntity().getCommentCount()));
			holder.viewCount.setText(String.valueOf(mCourseData.get(position).getEntity().getViewCount()));
			holder.viewCount1.setText(String.valueOf(mCourseData.get(position).getEntity().getViewCount()));
			holder.viewCount2.setText(String.valueOf(mCourseData.get(position).getEntity().getViewCount()));
			// Fake bold is set on the title's own paint and stays on for as long as this view is
			// recycled.
			TextPaint tp = holder.topicTitle.getPaint(); 
		    tp.setFakeBoldText(true);
			if (mCourseData.get(position).getEntity().getCoverImage() != null && mCourseData.get(position).getEntity().getCoverImage().size() > 0) {
				// With one or two images, this branch shows the single-image group and hides the
				// grid group and the no-image group; with three or more images, the else branch
				// shows the grid instead.
				if (mCourseData.get(position).getEntity().getCoverImage().size() < 3) {
					holder.topicImageView.setVisibility(View.VISIBLE);
					holder.renImg.setVisibility(View.VISIBLE);
					holder.teacherName1.setVisibility(View.VISIBLE);
					holder.pl.setVisibility(View.VISIBLE);
					holder.viewCount.setVisibility(View.VISIBLE);
					holder.commentCount.setVisibility(View.VISIBLE);
					holder.viewCountImg.setVisibility(View.VISIBLE);
					holder.subjectTag.setVisibility(View.VISIBLE);
					// The tag text is replaced only when the tag is non-null and non-empty.
					if (mCourseData.get(position).getEntity().getTag() != null && !mCourseData.get(position).getEntity().getTag().equals("")) {
						holder.subjectTag.setText(mCourseData.get(position).getEntity().getTag());
					}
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
					holder.v.setVisibility(View.VISIBLE);
					holder.t.setVisibility(View.VISIBLE);
					holder.vt.setVisibility(View.VISIBLE);
					holder.v1.setVisibility(View.GONE);
					holder.t1.setVisibility(View.GONE);
					holder.vt1.setVisibility(View.GONE);
					holder.v2.setVisibility(View.GONE);
					holder.t2.setVisibility(View.GONE);
					holder.vt2.setVisibility(View.GONE);
					holder.picGridView.setVisibility(View.GONE);
					
					// Even with two images, only the first url is shown; an empty url hides the
					// image view instead.
					if(StringUtils.isEmpty(mCourseData.get(position).getEntity().getCoverImage().get(0).getUrl())){
						holder.topicImageView.setVisibility(View.GONE);
					}else {
						ImageLoader.getInstance().displayImage(
								mCourseData.get(position).getEntity().getCoverImage().get(0).getUrl(), holder.topicImageView);
						}
				}else {
					//多图处理
					holder.topicImageView.setVisibility(View.GONE);
					// The grid shape hides the single-image group and the no-image group, then
					// shows the suffix-1 widgets and the grid.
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
					holder.renImg1.setVisibility(View.VISIBLE);
					holder.teacherTopicName1.setVisibility(View.VISIBLE);
					holder.pl1.setVisibility(View.VISIBLE);
					holder.plCount1.setVisibility(View.VISIBLE);
					holder.subjectTag1.setVisibility(View.VISIBLE);
					if (mCourseData.get(position).getEntity().getTag() != null && !mCourseData.get(position).getEntity().getTag().equals("")) {
						holder.subjectTag1.setText(mCourseData.get(position).getEntity().getTag());
					}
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
					
					// A new GridPictureAdapter is built on each bind, given the entity's full
					// cover image list.
					holder.picGridView.setAdapter(new GridPictureAdapter(mContext, mCourseData.get(position).getEntity().getCoverImage()));
				}
			}else {
				//无图处理
				holder.topicImageView.setVisibility(View.GONE);
				// With no images, the no-image shape hides the image view, the grid and the other
				// two groups, then shows the suffix-2 widgets.
				holder.picGridView.setVisibility(View.GONE);
				holder.v.setVisibility(View.GONE);
				holder.t.setVisibility(View.GONE);
				holder.vt.setVisibility(View.GONE);
				holder.v1.setVisibility(View.GONE);
				holder.t1.setVisibility(View.GONE);
				holder.vt1.setVisibility(View.GONE);
				holder.viewCount.setVisibility(View.GONE);
				holder.viewCount1.setVisibility(View.GONE);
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
				if (mCourseData.get(position).getEntity().getTag() != null && !mCourseData.get(position).getEntity().getTag().equals("")) {
					holder.subjectTag2.setText(mCourseData.get(position).getEntity().getTag());
				}
			}
			//九宫格item点击事件监听
			holder.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int itemPosition, long id) {
					// Tapping any grid cell opens the same topic detail as the row; itemPosition
					// is not used.
					Intent intent = new Intent(mContext,TopicSquareDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tid", mCourseData.get(position).getEntity().getEntryId());
	        		bundle.putInt("teacherId", mCourseData.get(position).getEntity().getOwner().getUserId());
	        		intent.putExtras(bundle);
	        		mContext.startActivity(intent);
				}
			});
			//无图跟单图item点击事件监听
			holder.topicItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set on every topic row, whatever its shape, so a tap outside the grid also
					// opens the topic detail.
					Intent intent = new Intent(mContext,TopicSquareDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tid", mCourseData.get(position).getEntity().getEntryId());
	        		bundle.putInt("teacherId", mCourseData.get(position).getEntity().getOwner().getUserId());
	        		intent.putExtras(bundle);
	        		mContext.startActivity(intent);
				}
			});

		}
		// Returns the inflated or recycled row after binding.
		return convertView;
	}
	
	/**
	 * Caches the child views of one row. Fields down to collectRelativeLayout (plus v1/t1/vt1) are
	 * looked up for course rows, and the rest for topic rows; a field stays null when its id is
	 * absent from the inflated layout.
	 */
	class HolderView{
		LinearLayout shadowLayout;
		NewRoundAngleImageView learnCourseimage;
		TextView collectName;
		TextView teacherName;
		TextView learnCount;
		TextView learnSubjectTag;
		TextView speakCount;
		/**
		 * Shared by both row kinds: course rows read ids v/t/vt into them, and topic rows reuse
		 * them for the grid shape.
		 */
		TextView v1,t1,vt1;
		RelativeLayout collectRelativeLayout;
		
		TextView topicTitle;
		TextView teacherName1;
		ImageView topicImageView;
		RelativeLayout topicItem;
		TextView commentCount;
		/**
		 * The plain, 1 and 2 versions of each topic widget belong to the single-image, grid and
		 * no-image shapes in that order.
		 */
		ImageView renImg,renImg1,renImg2;
		TextView teacherTopicName1,teacherTopicName2;
		TextView subjectTag,subjectTag1,subjectTag2;
		ImageView pl2;
		ImageView pl,pl1;
		ImageView viewCountImg,viewCountImg1,viewCountImg2;
		/**
		 * These hold the single-image shape's views, looked up from ids v0, t0 and vt0 rather than
		 * v, t and vt.
		 */
		TextView v,t,vt;
		TextView v2,t2,vt2;
		TextView plCount1,plCount2;
		TextView viewCount,viewCount1,viewCount2;
		ChatInfoGridView picGridView;
	}
}
