/*
 * Binds a list of collected entries into rows that all come from one layout, which holds a course
 * block and five topic blocks. An entry with fromType 1 shows the course block. An entry with
 * fromType 2 shows exactly one topic block, picked from its cover images, and inside it one of
 * three view sets. The isCheck flag switches selection mode: checkboxes appear, row clicks stop
 * opening detail screens, and ticked entries gather in cData, with changes reported by broadcast
 * intents. setCheck only stores the flag, so rows already on screen keep their look until getView
 * binds them again.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

import java.io.Serializable;
import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;

public class MyCollectAdapter1 extends BaseAdapter {
	/**
	 * Selection mode flag, read in two places. getView reads it while binding to set visibility
	 * and enabled state. The click listeners read it again when a click arrives, so a row bound
	 * before a mode change still obeys the current mode once it is clicked.
	 */
	boolean isCheck = false;
	private Handler mHandler = null;
	/**
	 * Display options with rounded corners of radius 10, the default load image for an empty or
	 * failed URI, RGB_565 decoding and disk caching.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnFail(R.drawable.imgload_default)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
	private Context mContext;
	/**
	 * The caller's list, kept by reference. getCount, every bind and every listener look entries
	 * up in it by position, so a listener captured for a position reads whatever entry sits at
	 * that index when it fires.
	 */
	private ArrayList<MyCollectData> mCourseData;
	/**
	 * Entries ticked in selection mode, in the order they were ticked. contains and remove go
	 * through MyCollectData's equals. The list outlives single binds, and getView uses it to
	 * restore each checkbox when a recycled row is bound to a new entry. Only unticking removes
	 * items; the adapter has no code that clears it.
	 */
	ArrayList<MyCollectData> cData = new ArrayList<MyCollectData>();

	/**
	 * Takes the context used to inflate rows, send broadcasts and start activities, the shared
	 * entry list and the starting selection mode.
	 */
	public MyCollectAdapter1(Context context, ArrayList<MyCollectData> data,boolean ischeck) {
		this.mContext = context;
		this.mCourseData = data;
		this.isCheck=ischeck;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * One row per entry, so the list must not be null when the list view asks for a count.
	 */
	@Override
	public int getCount() {

		return mCourseData.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the entry. Callers of getItem get an index and
	 * must look the entry up in the data list themselves.
	 */
	@Override
	public Object getItem(int position) {

		return position;
	}

	/**
	 * Ids equal positions, so an entry's id changes when entries are inserted or removed before
	 * it.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}
	/**
	 * Changes the mode used by later binds and by click-time checks. It neither clears cData nor
	 * redraws rows.
	 */
	public void setCheck(boolean isCheck){
		this.isCheck=isCheck;
	}
	public boolean getCheck(){
		return this.isCheck;
	}

	/**
	 * Fills a row in two passes for topic entries. First a branch chooses the visible block,
	 * points the holder's topic fields at that block's children and wires its listeners. Then
	 * shared code sets the texts and chooses among the view sets. Every listener closes over the
	 * final position argument, so it acts on the entry at that index.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// On first use the row is inflated and its row-level views are cached in a holder stored
		// as the view's tag. A recycled view skips these lookups and takes the holder back from
		// the tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topic_andcourse_item, null);

			// ck is the course block. tp, tp1, tp2, tp11 and tp12 are the five topic blocks, and a
			// topic row shows exactly one of them while every other block is hidden.
			holder.collectRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.ck);
			holder.tpRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.tp);
			holder.tpRelativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.tp1);
			holder.tpRelativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.tp2);
			holder.tpRelativeLayout11 = (RelativeLayout) convertView
					.findViewById(R.id.tp11);
			holder.tpRelativeLayout12 = (RelativeLayout) convertView
					.findViewById(R.id.tp12);

			// These course-block fields are looked up once here and are never re-pointed, unlike
			// the topic fields further down, which move on every topic bind.
			holder.collectName = (TextView) convertView.findViewById(R.id.tv_describe);
			holder.teacherName = (TextView) convertView
					.findViewById(R.id.course_teacher_name);
			holder.learnCount = (TextView) convertView.findViewById(R.id.learn_count);
			holder.learnSubjectTag = (TextView) convertView.findViewById(R.id.learn_tag);
			holder.learnCourseimage = (NewRoundAngleImageView) convertView.findViewById(R.id.learn_courseimage);
			holder.speakCount = (TextView) convertView.findViewById(R.id.tv_total_speak);
			holder.shadowLayout = (LinearLayout) convertView.findViewById(R.id.ll_shadow);
			// Searching the whole row returns the first view found with each id. The topic
			// branches later aim these same fields at the copies inside a single block.
			holder.v1 = (TextView) convertView.findViewById(R.id.v1);
			holder.t1 = (TextView) convertView.findViewById(R.id.t1);
			holder.vt1 = (TextView) convertView.findViewById(R.id.vt1);
			holder.saleTextView = (TextView) convertView.findViewById(R.id.saleTextView);
			holder.saleMoney = (TextView) convertView.findViewById(R.id.saleMoney);
			holder.freeTag = (Button) convertView.findViewById(R.id.mf_tag);
			holder.imgView = (ImageView) convertView.findViewById(R.id.zs_tp);
			// xz_img is the selection checkbox. Each topic block has its own checkbox with this
			// id, and the branches below swap it into the holder.
			holder.selectImageView = (CheckBox) convertView.findViewById(R.id.xz_img);
			holder.collectLayout = (RelativeLayout) convertView.findViewById(R.id.ll_collect);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// selectImageView, v1, t1 and vt1 are pointed back at the row-level views here. The topic
		// branches below re-point them into a sub-layout.
		holder.selectImageView = (CheckBox) convertView.findViewById(R.id.xz_img);
		holder.v1 = (TextView) convertView.findViewById(R.id.v1);
		holder.t1 = (TextView) convertView.findViewById(R.id.t1);
		holder.vt1 = (TextView) convertView.findViewById(R.id.vt1);
		// The row-level checkbox and the ll_collect selection area follow the mode on every bind,
		// whatever the entry type, because a recycled view may last have been bound in the other
		// mode.
		if (isCheck) {
			
			holder.selectImageView.setVisibility(View.VISIBLE);
			holder.collectLayout.setVisibility(View.VISIBLE);
		} else {

			holder.selectImageView.setVisibility(View.GONE);
			holder.collectLayout.setVisibility(View.GONE);
		}
		// Course entry: only the course block shows. The five topic blocks are hidden so that a
		// view recycled from a topic row does not keep a topic block visible as well.
		if (mCourseData.get(position).getFromType() == 1) {
			holder.collectRelativeLayout.setVisibility(View.VISIBLE);
			holder.tpRelativeLayout.setVisibility(View.GONE);
			holder.tpRelativeLayout1.setVisibility(View.GONE);
			holder.tpRelativeLayout11.setVisibility(View.GONE);
			holder.tpRelativeLayout2.setVisibility(View.GONE);
			holder.tpRelativeLayout12.setVisibility(View.GONE);
			// Cover art comes from the first cover entry. A null cover list or an empty one puts
			// the launcher icon in learnCourseimage. Otherwise the first cover's URL is passed to
			// the shared ImageLoader for that view.
			if (mCourseData.get(position).getEntity().getCoverImage() != null) {
				if (mCourseData.get(position).getEntity().getCoverImage()
						.size() > 0) {

					if (StringUtils.isEmpty(mCourseData.get(position)
							.getEntity().getCoverImage().get(0).getUrl())) {
						holder.learnCourseimage.setImageResource(R.drawable.ic_launcher);
					} else {
						ImageLoader.getInstance().displayImage(
								mCourseData.get(position).getEntity()
										.getCoverImage().get(0).getUrl(),
								holder.learnCourseimage);
					}
					ImageLoader.getInstance().displayImage(
							mCourseData.get(position).getEntity()
									.getCoverImage().get(0).getUrl(),
							holder.learnCourseimage);
				} else {
					holder.learnCourseimage
							.setImageResource(R.drawable.ic_launcher);
				}
			} else {
				holder.learnCourseimage
						.setImageResource(R.drawable.ic_launcher);
			}
			// v1 always shows, while t1 and vt1 show on every row but the last. With 5 entries,
			// position 4 equals size minus 1, so that row hides t1 and vt1.
			if (position == mCourseData.size() - 1) {
				holder.v1.setVisibility(View.VISIBLE);
				holder.t1.setVisibility(View.GONE);
				holder.vt1.setVisibility(View.GONE);
			} else {
				holder.v1.setVisibility(View.VISIBLE);
				holder.t1.setVisibility(View.VISIBLE);
				holder.vt1.setVisibility(View.VISIBLE);
			}
			// Only a null tag hides the subject label. An empty string leaves a visible, empty
			// label, whereas the topic rows below treat an empty tag the same as a null one.
			if (mCourseData.get(position).getEntity().getTag() != null) {
				holder.learnSubjectTag.setVisibility(View.VISIBLE);
				holder.learnSubjectTag.setText(mCourseData.get(position)
						.getEntity().getTag());
			} else {
				holder.learnSubjectTag.setVisibility(View.GONE);
			}
			holder.collectName.setText(mCourseData.get(position).getEntity()
					.getTitle());
			holder.teacherName.setText(mCourseData.get(position).getEntity()
					.getOwner().getNickName());
			// The counts are joined into text. A viewCount of 12 gives "12人学过", and a subCount of
			// 8 gives "共8讲".
			holder.learnCount.setText(mCourseData.get(position).getEntity()
					.getViewCount() + "" + "人学过");
			holder.speakCount.setText("共"
					+ mCourseData.get(position).getEntity().getSubCount()
					+ "讲");
			// A price of 0 shows the free tag and hides the sale text, the amount and the zs_tp
			// image. Any other price shows those three and hides the free tag, with the amount
			// printed by string concatenation, so a price of 99 shows "99".
			if (mCourseData.get(position).getEntity().getPrice() == 0) {
				holder.saleMoney.setVisibility(View.GONE);
				holder.saleTextView.setVisibility(View.GONE);
				holder.freeTag.setVisibility(View.VISIBLE);
				holder.imgView.setVisibility(View.GONE);
			} else {
				holder.freeTag.setVisibility(View.GONE);
				holder.saleMoney.setVisibility(View.VISIBLE);
				holder.imgView.setVisibility(View.VISIBLE);
				holder.saleMoney.setText(mCourseData.get(position).getEntity()
						.getPrice() + "");
				holder.saleTextView.setVisibility(View.VISIBLE);
			}
			// The listener is detached before setChecked because this checkbox may come from a
			// recycled row. Its old listener is bound to another position, so restoring the tick
			// through it would add or remove the wrong entry and send a broadcast. The listener
			// for this position is attached only after the state is restored.
			holder.selectImageView.setOnCheckedChangeListener(null);
			holder.selectImageView.setChecked(cData.contains(mCourseData.get(position)));
			holder.selectImageView
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Ticking appends this entry and always broadcasts what=1. Unticking
							// removes it but broadcasts, with what=2, only when cData becomes
							// empty. Example: tick A, then tick B, gives two what=1 intents;
							// untick A sends nothing; untick B sends what=2 with an empty list.
							if (isChecked) {
								cData.add(mCourseData.get(position));
								// The "cdalist" extra casts the item to Serializable, so
								// MyCollectData must implement Serializable or toggling throws
								// ClassCastException. The "size" extra carries the whole cData
								// list, not a count. Receivers must register for the
								// "com.brirara.koudaifudao.share.change" action.
								mContext.sendBroadcast(new Intent(
										"com.brirara.koudaifudao.share.change")
										.putExtra("what", 1).putExtra("cdalist",
												(Serializable) mCourseData
														.get(position))
										.putExtra("size", cData));

							} else {
								// remove relies on equals and drops only the first matching
								// element.
								cData.remove(mCourseData.get(position));
								if (cData.size() == 0) {
									mContext.sendBroadcast(new Intent(
											"com.brirara.koudaifudao.share.change")
											.putExtra("what", 2)
											.putExtra(
													"cdalist",
													(Serializable) mCourseData
															.get(position))
											.putExtra("size", cData));
								}
							}
						}
					});
			// In selection mode the course block is disabled, so taps on it do nothing. It may
			// still hold a listener from an earlier bind, and the !isCheck test inside that
			// listener covers a mode change after the row was bound.
			if (isCheck) {
				
				holder.collectRelativeLayout.setEnabled(false);
				
				
			}else{
				holder.collectRelativeLayout.setEnabled(true);
				holder.collectRelativeLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isCheck) {
							// Opens the course detail screen with cid set to the entry id and rid
							// fixed to "0".
							Intent intent = new Intent(mContext,
									SpecialTrainCourseDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("cid",
									mCourseData.get(position).getEntity()
											.getEntryId());
							bundle.putString("rid", "0");
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
				});
			}

		} else if (mCourseData.get(position).getFromType() == 2) {
			 // On this release path the block choice differs from the later path. Three or more
			 // covers use tp11, and a null or empty cover list uses tp.
			 if(Build.VERSION.RELEASE=="6.0.1"){
				 if (mCourseData.get(position).getEntity().getCoverImage() != null
						 && mCourseData.get(position).getEntity().getCoverImage()
							 .size() > 0) {
						 if (mCourseData.get(position).getEntity().getCoverImage()
								 .size() < 3) {
							 holder.tpRelativeLayout.setVisibility(View.VISIBLE);
								holder.tpRelativeLayout1.setVisibility(View.GONE);
								holder.tpRelativeLayout11.setVisibility(View.GONE);
								holder.tpRelativeLayout2.setVisibility(View.GONE);
								holder.collectRelativeLayout.setVisibility(View.GONE);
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
								holder.picImg=(ImageView)holder.tpRelativeLayout1.findViewById(R.id.topic_picgroups);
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
								holder.v = (TextView) holder.tpRelativeLayout1.findViewById(R.id.v);
								holder.t = (TextView) holder.tpRelativeLayout1.findViewById(R.id.t);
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

								holder.selectImageView=(CheckBox)holder.tpRelativeLayout1.findViewById(R.id.xz_img);
								holder.topicLayout1=(RelativeLayout)holder.tpRelativeLayout1.findViewById(R.id.ll_topic1);
								// The block's selection area, ll_topic1 here, shows only in
								// selection mode. Each branch repeats this for its own block.
								if(isCheck){
									holder.topicLayout1.setVisibility(View.VISIBLE);
								}else{
									holder.topicLayout1.setVisibility(View.GONE);
								}

								if (isCheck) {
									holder.picImg.setEnabled(false);
								} else {
									holder.picImg
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!isCheck) {

												Intent intent = new Intent(
														mContext,
														TopicSquareDetailActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("tid",
														mCourseData.get(position)
														.getEntity()
														.getEntryId());

												bundle.putInt(
														"teacherId",
														mCourseData
														.get(position)
														.getEntity()
														.getOwner()
														.getUserId());

												intent.putExtras(bundle);

												mContext.startActivity(intent);

											}
										}
									});
								}
								// Outside selection mode the whole topic item opens the topic
								// detail screen. In selection mode it is disabled instead.
								if (isCheck) {
									holder.topicItem.setEnabled(false);
								} else {

									holder.topicItem
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!isCheck) {

												Intent intent = new Intent(
														mContext,
														TopicSquareDetailActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("tid",
														mCourseData.get(position)
														.getEntity()
														.getEntryId());

												bundle.putInt(
														"teacherId",
														mCourseData
														.get(position)
														.getEntity()
														.getOwner()
														.getUserId());

												intent.putExtras(bundle);

												mContext.startActivity(intent);

											}
										}
									});
								}
						 }else{
							 // Three or more covers on this path: tp11 becomes the only visible
							 // block, and its topic_picgroups child is a ChatInfoGridView.
							 holder.tpRelativeLayout11.setVisibility(View.VISIBLE);
								holder.tpRelativeLayout.setVisibility(View.GONE);
								holder.tpRelativeLayout1.setVisibility(View.GONE);
								holder.tpRelativeLayout2.setVisibility(View.GONE);
								holder.collectRelativeLayout.setVisibility(View.GONE);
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
								holder.picGridView = (ChatInfoGridView)
								holder.tpRelativeLayout11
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
								holder.v = (TextView) holder.tpRelativeLayout11.findViewById(R.id.v);
								holder.t = (TextView) holder.tpRelativeLayout11.findViewById(R.id.t);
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

								holder.selectImageView=(CheckBox)holder.tpRelativeLayout11.findViewById(R.id.xz_img);
								holder.topicLayout11=(RelativeLayout)holder.tpRelativeLayout11.findViewById(R.id.ll_topic11);
								if(isCheck){
									holder.topicLayout11.setVisibility(View.VISIBLE);
								}else{
									holder.topicLayout11.setVisibility(View.GONE);
								}

								// This listener does not last. The code after the branches
								// detaches it before restoring the tick and then attaches its own,
								// so that later listener is the one that runs. The same holds for
								// the matching listener in each other branch.
								holder.selectImageView
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(CompoundButton buttonView,
											boolean isChecked) {
										if (isChecked) {
											cData.add(mCourseData.get(position));
											mContext.sendBroadcast(new Intent(
													"com.brirara.koudaifudao.share.change")
													.putExtra("what", 1).putExtra("cdalist",
															(Serializable) mCourseData
															.get(position))
															.putExtra("size", cData));

										} else {
											cData.remove(mCourseData.get(position));
											if (cData.size() == 0) {
												mContext.sendBroadcast(new Intent(
														"com.brirara.koudaifudao.share.change")
														.putExtra("what", 2)
														.putExtra(
																"cdalist",
																(Serializable) mCourseData
																.get(position))
																.putExtra("size", cData));
											}
										}
									}
								});

								// Any grid cell opens the same topic detail screen, whichever cell
								// was tapped.
								if (isCheck) {
									holder.picGridView.setEnabled(false);
								} else {
									holder.picGridView
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int pos, long id) {
											if (!isCheck) {

												// Topic detail receives tid as the entry id and
												// teacherId as the owner's user id, read when the
												// click happens.
												Intent intent = new Intent(
														mContext,
														TopicSquareDetailActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("tid",
														mCourseData.get(position)
														.getEntity()
														.getEntryId());

												bundle.putInt(
														"teacherId",
														mCourseData
														.get(position)
														.getEntity()
														.getOwner()
														.getUserId());

												intent.putExtras(bundle);

												mContext.startActivity(intent);

											}
										}
									});
								}

								if (isCheck) {
									holder.topicItem.setEnabled(false);
								} else {

									holder.topicItem
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!isCheck) {

												Intent intent = new Intent(
														mContext,
														TopicSquareDetailActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("tid",
														mCourseData.get(position)
														.getEntity()
														.getEntryId());

												bundle.putInt(
														"teacherId",
														mCourseData
														.get(position)
														.getEntity()
														.getOwner()
														.getUserId());

												intent.putExtras(bundle);

												mContext.startActivity(intent);

											}
										}
									});
								}
						 }
					}
					 else {
						 // No covers on this path: tp is shown. Its grid is hidden later by the
						 // shared code.
						 holder.tpRelativeLayout.setVisibility(View.VISIBLE);
							holder.tpRelativeLayout11.setVisibility(View.GONE);
							holder.tpRelativeLayout1.setVisibility(View.GONE);
							holder.tpRelativeLayout2.setVisibility(View.GONE);
							holder.collectRelativeLayout.setVisibility(View.GONE);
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
							holder.picGridView = (ChatInfoGridView)
							holder.tpRelativeLayout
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
							holder.v = (TextView) holder.tpRelativeLayout.findViewById(R.id.v);
							holder.t = (TextView) holder.tpRelativeLayout.findViewById(R.id.t);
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

							holder.selectImageView=(CheckBox)holder.tpRelativeLayout.findViewById(R.id.xz_img);
							holder.topicLayout=(RelativeLayout)holder.tpRelativeLayout.findViewById(R.id.ll_topic);
							if(isCheck){
								holder.topicLayout.setVisibility(View.VISIBLE);
							}else{
								holder.topicLayout.setVisibility(View.GONE);
							}

							holder.selectImageView
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									if (isChecked) {
										cData.add(mCourseData.get(position));
										mContext.sendBroadcast(new Intent(
												"com.brirara.koudaifudao.share.change")
												.putExtra("what", 1).putExtra("cdalist",
														(Serializable) mCourseData
														.get(position))
														.putExtra("size", cData));

									} else {
										cData.remove(mCourseData.get(position));
										if (cData.size() == 0) {
											mContext.sendBroadcast(new Intent(
													"com.brirara.koudaifudao.share.change")
													.putExtra("what", 2)
													.putExtra(
															"cdalist",
															(Serializable) mCourseData
															.get(position))
															.putExtra("size", cData));
										}
									}
								}
							});

							if (isCheck) {
								holder.picGridView.setEnabled(false);
							} else {
								holder.picGridView
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int pos, long id) {
										if (!isCheck) {

											Intent intent = new Intent(
													mContext,
													TopicSquareDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("tid",
													mCourseData.get(position)
													.getEntity()
													.getEntryId());

											bundle.putInt(
													"teacherId",
													mCourseData
													.get(position)
													.getEntity()
													.getOwner()
													.getUserId());

											intent.putExtras(bundle);

											mContext.startActivity(intent);

										}
									}
								});
							}

							if (isCheck) {
								holder.topicItem.setEnabled(false);
							} else {

								holder.topicItem
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (!isCheck) {

											Intent intent = new Intent(
													mContext,
													TopicSquareDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("tid",
													mCourseData.get(position)
													.getEntity()
													.getEntryId());

											bundle.putInt(
													"teacherId",
													mCourseData
													.get(position)
													.getEntity()
													.getOwner()
													.getUserId());

											intent.putExtras(bundle);

											mContext.startActivity(intent);

										}
									}
								});
							}
					 }
			 }else if (mCourseData.get(position).getEntity().getCoverImage() != null
					 && mCourseData.get(position).getEntity().getCoverImage()
					 .size() > 0) {
				if (mCourseData.get(position).getEntity().getCoverImage()
						 .size() < 3) {
					// Every other block, the course block included, is hidden so that a recycled
					// view shows tp1 alone.
					holder.tpRelativeLayout11.setVisibility(View.GONE);
					holder.tpRelativeLayout.setVisibility(View.GONE);
					holder.tpRelativeLayout1.setVisibility(View.VISIBLE);
					holder.tpRelativeLayout2.setVisibility(View.GONE);
					holder.collectRelativeLayout.setVisibility(View.GONE);
					holder.tpRelativeLayout12.setVisibility(View.GONE);
					// Each topic field is pointed at tp1's child with the same id. A field still
					// aimed at another block from an earlier bind would update a hidden view
					// instead of this one.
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
					// In tp1 the topic_picgroups id is a plain ImageView, so it goes into picImg
					// rather than picGridView. The shared code after the branches hides it and
					// shows the cover in topicImageView instead.
					holder.picImg=(ImageView)holder.tpRelativeLayout1.findViewById(R.id.topic_picgroups);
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
					holder.v = (TextView) holder.tpRelativeLayout1.findViewById(R.id.v);
					holder.t = (TextView) holder.tpRelativeLayout1.findViewById(R.id.t);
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

					// tp1's own checkbox replaces the row-level one in the holder. The visibility
					// change and the tick restore after the branches therefore act on the checkbox
					// inside tp1.
					holder.selectImageView=(CheckBox)holder.tpRelativeLayout1.findViewById(R.id.xz_img);
					holder.topicLayout1=(RelativeLayout)holder.tpRelativeLayout1.findViewById(R.id.ll_topic1);
					if(isCheck){
						holder.topicLayout1.setVisibility(View.VISIBLE);
					}else{
						holder.topicLayout1.setVisibility(View.GONE);
					}

					holder.selectImageView
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								cData.add(mCourseData.get(position));
								mContext.sendBroadcast(new Intent(
										"com.brirara.koudaifudao.share.change")
										.putExtra("what", 1).putExtra("cdalist",
												(Serializable) mCourseData
												.get(position))
												.putExtra("size", cData));

							} else {
								cData.remove(mCourseData.get(position));
								if (cData.size() == 0) {
									mContext.sendBroadcast(new Intent(
											"com.brirara.koudaifudao.share.change")
											.putExtra("what", 2)
											.putExtra(
													"cdalist",
													(Serializable) mCourseData
													.get(position))
													.putExtra("size", cData));
								}
							}
						}
					});

					// Outside selection mode both picImg and the topic item open the topic detail
					// screen with the same extras.
					if (isCheck) {
						holder.picImg.setEnabled(false);
					} else {
						holder.picImg
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!isCheck) {

									Intent intent = new Intent(
											mContext,
											TopicSquareDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("tid",
											mCourseData.get(position)
											.getEntity()
											.getEntryId());

									bundle.putInt(
											"teacherId",
											mCourseData
											.get(position)
											.getEntity()
											.getOwner()
											.getUserId());

									intent.putExtras(bundle);

									mContext.startActivity(intent);

								}
							}
						});
					}

					if (isCheck) {
						holder.topicItem.setEnabled(false);
					} else {

						holder.topicItem
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!isCheck) {

									Intent intent = new Intent(
											mContext,
											TopicSquareDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("tid",
											mCourseData.get(position)
											.getEntity()
											.getEntryId());

									bundle.putInt(
											"teacherId",
											mCourseData
											.get(position)
											.getEntity()
											.getOwner()
											.getUserId());

									intent.putExtras(bundle);

									mContext.startActivity(intent);

								}
							}
						});
					}
			 } else {
				 // Three or more covers: tp2 becomes the only visible block. Its grid gets a
				 // picture adapter in the shared code after the branches.
				 holder.tpRelativeLayout.setVisibility(View.GONE);
					holder.tpRelativeLayout11.setVisibility(View.GONE);
					holder.tpRelativeLayout1.setVisibility(View.GONE);
					holder.tpRelativeLayout2.setVisibility(View.VISIBLE);
					holder.collectRelativeLayout.setVisibility(View.GONE);
					holder.tpRelativeLayout12.setVisibility(View.GONE);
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
					// Here topic_picgroups is a ChatInfoGridView, held in picGridView. picImg
					// keeps whatever it pointed to before, and the three-or-more-covers case does
					// not read it.
					holder.picGridView = (ChatInfoGridView)
					holder.tpRelativeLayout2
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
					holder.v = (TextView) holder.tpRelativeLayout2.findViewById(R.id.v);
					holder.t = (TextView) holder.tpRelativeLayout2.findViewById(R.id.t);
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

					holder.selectImageView=(CheckBox)holder.tpRelativeLayout2.findViewById(R.id.xz_img);
					holder.topicLayout2=(RelativeLayout)holder.tpRelativeLayout2.findViewById(R.id.ll_topic2);
					if(isCheck){
						holder.topicLayout2.setVisibility(View.VISIBLE);
					}else{
						holder.topicLayout2.setVisibility(View.GONE);
					}

					holder.selectImageView
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								cData.add(mCourseData.get(position));
								mContext.sendBroadcast(new Intent(
										"com.brirara.koudaifudao.share.change")
										.putExtra("what", 1).putExtra("cdalist",
												(Serializable) mCourseData
												.get(position))
												.putExtra("size", cData));

							} else {
								cData.remove(mCourseData.get(position));
								if (cData.size() == 0) {
									mContext.sendBroadcast(new Intent(
											"com.brirara.koudaifudao.share.change")
											.putExtra("what", 2)
											.putExtra(
													"cdalist",
													(Serializable) mCourseData
													.get(position))
													.putExtra("size", cData));
								}
							}
						}
					});

					// In selection mode the grid is disabled, so tapping a picture neither opens
					// detail nor reaches the row.
					if (isCheck) {
						holder.picGridView.setEnabled(false);
					} else {
						holder.picGridView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent, View view,
									int pos, long id) {
								if (!isCheck) {

									Intent intent = new Intent(
											mContext,
											TopicSquareDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("tid",
											mCourseData.get(position)
											.getEntity()
											.getEntryId());

									bundle.putInt(
											"teacherId",
											mCourseData
											.get(position)
											.getEntity()
											.getOwner()
											.getUserId());

									intent.putExtras(bundle);

									mContext.startActivity(intent);

								}
							}
						});
					}

					if (isCheck) {
						holder.topicItem.setEnabled(false);
					} else {

						holder.topicItem
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!isCheck) {

									Intent intent = new Intent(
											mContext,
											TopicSquareDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("tid",
											mCourseData.get(position)
											.getEntity()
											.getEntryId());

									bundle.putInt(
											"teacherId",
											mCourseData
											.get(position)
											.getEntity()
											.getOwner()
											.getUserId());

									intent.putExtras(bundle);

									mContext.startActivity(intent);

								}
							}
						});
					}
			 }
			} else {
				// No covers: tp12 becomes the only visible block, and the shared code below shows
				// its variant-2 view set.
				holder.tpRelativeLayout.setVisibility(View.GONE);
				holder.tpRelativeLayout1.setVisibility(View.GONE);
				holder.tpRelativeLayout12.setVisibility(View.VISIBLE);
				holder.tpRelativeLayout11.setVisibility(View.GONE);
				holder.tpRelativeLayout2.setVisibility(View.GONE);
				holder.collectRelativeLayout.setVisibility(View.GONE);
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
				holder.picGridView = (ChatInfoGridView)
				holder.tpRelativeLayout12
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
				holder.v = (TextView) holder.tpRelativeLayout12.findViewById(R.id.v);
				holder.t = (TextView) holder.tpRelativeLayout12.findViewById(R.id.t);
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

				// tp12's checkbox and its ll_topic12 selection area replace the holder's earlier
				// references, as in the other blocks.
				holder.selectImageView=(CheckBox)holder.tpRelativeLayout12.findViewById(R.id.xz_img);
				holder.topicLayout12=(RelativeLayout)holder.tpRelativeLayout12.findViewById(R.id.ll_topic12);
				if(isCheck){
					holder.topicLayout12.setVisibility(View.VISIBLE);
				}else{
					holder.topicLayout12.setVisibility(View.GONE);
				}

				holder.selectImageView
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cData.add(mCourseData.get(position));
							mContext.sendBroadcast(new Intent(
									"com.brirara.koudaifudao.share.change")
									.putExtra("what", 1).putExtra("cdalist",
											(Serializable) mCourseData
											.get(position))
											.putExtra("size", cData));

						} else {
							cData.remove(mCourseData.get(position));
							if (cData.size() == 0) {
								mContext.sendBroadcast(new Intent(
										"com.brirara.koudaifudao.share.change")
										.putExtra("what", 2)
										.putExtra(
												"cdalist",
												(Serializable) mCourseData
												.get(position))
												.putExtra("size", cData));
							}
						}
					}
				});

				if (isCheck) {
					holder.picGridView.setEnabled(false);
				} else {
					holder.picGridView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(
								AdapterView<?> parent, View view,
								int pos, long id) {
							if (!isCheck) {

								Intent intent = new Intent(
										mContext,
										TopicSquareDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("tid",
										mCourseData.get(position)
										.getEntity()
										.getEntryId());

								bundle.putInt(
										"teacherId",
										mCourseData
										.get(position)
										.getEntity()
										.getOwner()
										.getUserId());

								intent.putExtras(bundle);

								mContext.startActivity(intent);

							}
						}
					});
				}

				if (isCheck) {
					holder.topicItem.setEnabled(false);
				} else {

					holder.topicItem
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!isCheck) {

								Intent intent = new Intent(
										mContext,
										TopicSquareDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("tid",
										mCourseData.get(position)
										.getEntity()
										.getEntryId());

								bundle.putInt(
										"teacherId",
										mCourseData
										.get(position)
										.getEntity()
										.getOwner()
										.getUserId());

								intent.putExtras(bundle);

								mContext.startActivity(intent);

							}
						}
					});
				}
			}
			
			
				// These views are shared by every topic block. Name, comment count and view count
				// are written into all three variant fields, and the cover count below decides
				// which variant is visible. Example: a commentCount of 7 writes "7" into
				// commentCount, plCount1 and plCount2.
				holder.topicTitle.setText(mCourseData.get(position).getEntity().getTitle());
				holder.teacherName1.setText(mCourseData.get(position).getEntity().getOwner().getNickName());
				holder.teacherTopicName1.setText(mCourseData.get(position).getEntity().getOwner().getNickName());
				holder.teacherTopicName2.setText(mCourseData.get(position).getEntity().getOwner().getNickName());
				holder.commentCount.setText(mCourseData.get(position).getEntity().getCommentCount()+"");
				holder.plCount1.setText(mCourseData.get(position).getEntity().getCommentCount()+"");
				holder.plCount2.setText(mCourseData.get(position).getEntity().getCommentCount()+"");
				holder.viewCount.setText(mCourseData.get(position).getEntity().getViewCount()+"");
				holder.viewCount1.setText(mCourseData.get(position).getEntity().getViewCount()+"");
				holder.viewCount2.setText(mCourseData.get(position).getEntity().getViewCount()+"");
				// Fake bold makes the paint draw the title heavier without needing a bold
				// typeface.
				holder.topicTitle.getPaint().setFakeBoldText(true);
				// This is the chosen block's checkbox, so its visibility has to follow the mode on
				// every bind.
				if (isCheck) {
					holder.selectImageView.setVisibility(View.VISIBLE);
				} else {
					holder.selectImageView.setVisibility(View.GONE);
				}
				
				// Detaches the listener the branch attached, then restores the tick from cData,
				// for the same recycling reason as in the course row. The listener attached next
				// is the only one this checkbox keeps.
				holder.selectImageView.setOnCheckedChangeListener(null);
				holder.selectImageView.setChecked(cData.contains(mCourseData.get(position)));
				holder.selectImageView
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Uses the same broadcast rule as the course row: what=1 on every tick,
						// what=2 only when the last ticked entry is unticked.
						if (isChecked) {
							cData.add(mCourseData.get(position));
							mContext.sendBroadcast(new Intent(
									"com.brirara.koudaifudao.share.change")
									.putExtra("what", 1).putExtra("cdalist",
											(Serializable) mCourseData
											.get(position))
											.putExtra("size", cData));
							
						} else {
							cData.remove(mCourseData.get(position));
							if (cData.size() == 0) {
								mContext.sendBroadcast(new Intent(
										"com.brirara.koudaifudao.share.change")
										.putExtra("what", 2)
										.putExtra(
												"cdalist",
												(Serializable) mCourseData
												.get(position))
												.putExtra("size", cData));
							}
						}
					}
				});
				
			// Picks one of three view sets inside the chosen block. One or two covers use the
			// unsuffixed set plus a single image, three or more use the set ending in 1 plus a
			// grid, and none use the set ending in 2. Each case hides the other two sets, so a
			// recycled view never mixes them.
			if (mCourseData.get(position).getEntity().getCoverImage() != null
					&& mCourseData.get(position).getEntity().getCoverImage()
							.size() > 0) {
						if (mCourseData.get(position).getEntity().getCoverImage()
								.size() < 3) {
							holder.topicImageView.setVisibility(View.VISIBLE);
							holder.renImg.setVisibility(View.VISIBLE);
							holder.teacherName1.setVisibility(View.VISIBLE);
							holder.pl.setVisibility(View.VISIBLE);
							holder.viewCount.setVisibility(View.VISIBLE);
							holder.commentCount.setVisibility(View.VISIBLE);
							holder.viewCountImg.setVisibility(View.VISIBLE);
							holder.subjectTag.setVisibility(View.VISIBLE);
							// A non-null, non-empty tag sets the text; any other tag clears it.
							if(mCourseData.get(position).getEntity().getTag()!=null&&!mCourseData.get(position).getEntity().getTag().equals("")){
								holder.subjectTag.setText(mCourseData.get(position).getEntity().getTag());
							} else {
								holder.subjectTag.setText("");
							}
							// The variant-1 and variant-2 sets and their dividers are hidden here,
							// along with picImg, since this case shows the cover through
							// topicImageView.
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
							holder.picImg.setVisibility(View.GONE);
							// Only the first cover is shown, even when there are two. An empty
							// first URL hides the image view instead of loading it.
							if (StringUtils.isEmpty(mCourseData.get(position)
									.getEntity().getCoverImage().get(0).getUrl())) {
								holder.topicImageView.setVisibility(View.GONE);
							} else {
								ImageLoader.getInstance().displayImage(
										mCourseData.get(position).getEntity()
												.getCoverImage().get(0).getUrl(),
										holder.topicImageView);
							}
						
						} else {
							// The multi-cover case shows the variant-1 views and the v1, t1 and
							// vt1 dividers, and hides the single image along with the unsuffixed
							// and variant-2 sets.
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
							holder.renImg1.setVisibility(View.VISIBLE);
							holder.teacherTopicName1.setVisibility(View.VISIBLE);
							holder.pl1.setVisibility(View.VISIBLE);
							holder.plCount1.setVisibility(View.VISIBLE);
							holder.subjectTag1.setVisibility(View.VISIBLE);
							// A non-null, non-empty tag sets the text on subjectTag1; any other
							// tag clears it, and the label stays visible either way.
							if(mCourseData.get(position).getEntity().getTag()!=null&&!mCourseData.get(position).getEntity().getTag().equals("")){
								holder.subjectTag1.setText(mCourseData.get(position).getEntity().getTag());
							} else {
								holder.subjectTag1.setText("");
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
							// A new GridPictureAdapter is built on each bind over the entry's full
							// cover list, so a recycled grid never keeps another entry's pictures.
							// Example: 5 covers give the adapter all 5 cover entries.
							holder.picGridView.setAdapter(new GridPictureAdapter(
									mContext, mCourseData.get(position).getEntity()
											.getCoverImage()));
						}
					} else {
						// No covers: the image and the grid are both hidden, and only the
						// variant-2 set with its v2, t2 and vt2 dividers shows.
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
						// A non-null, non-empty tag goes into subjectTag2; any other tag clears
						// it, and the label stays visible either way.
						if(mCourseData.get(position).getEntity().getTag()!=null&&!mCourseData.get(position).getEntity().getTag().equals("")){
							holder.subjectTag2.setText(mCourseData.get(position).getEntity().getTag());
						} else {
							holder.subjectTag2.setText("");
						}
					}
		}


		return convertView;
	}

	/**
	 * Caches the views of one row. Course fields are set once when the row is inflated. Topic
	 * fields are reassigned on every topic bind to the children of the block being shown, so what
	 * they point to depends on the last bind of that view.
	 */
	class HolderView {
		RelativeLayout mycouseItem;
		RelativeLayout collectRelativeLayout;
		RelativeLayout collectLayout;
		TextView collectName;
		TextView teacherName;
		TextView learnCount;
		TextView learnSubjectTag;
		NewRoundAngleImageView learnCourseimage;
		TextView speakCount;
		TextView saleTextView;
		TextView saleMoney;
		/**
		 * Starts as the row-level checkbox and is reset to it at the top of every bind. Topic
		 * binds then swap in the checkbox of the block being shown.
		 */
		CheckBox selectImageView;
		Button freeTag;
		ImageView imgView;
		/**
		 * Course rows and topic rows share these fields. getView resets them to the row-level
		 * views before each bind, and topic binds re-point them into the chosen block.
		 */
		TextView v1;
		TextView t1;
		TextView vt1;
		LinearLayout shadowLayout;
		
		/**
		 * The five topic blocks. getView makes at most one of them visible for a topic entry.
		 */
		RelativeLayout tpRelativeLayout;
		RelativeLayout tpRelativeLayout1;
		RelativeLayout tpRelativeLayout2;
		RelativeLayout tpRelativeLayout11;
		RelativeLayout tpRelativeLayout12;
		/**
		 * The selection area of each topic block, shown only in selection mode. Each field is
		 * assigned only when its own block is bound.
		 */
		RelativeLayout topicLayout;
		RelativeLayout topicLayout1;
		RelativeLayout topicLayout2;
		RelativeLayout topicLayout11;
		RelativeLayout topicLayout12;
		/**
		 * Topic views come in three parallel sets: unsuffixed names for one or two covers, names
		 * ending in 1 for three or more, and names ending in 2 for none. teacherName1 belongs to
		 * the unsuffixed set.
		 */
		TextView topicTitle;
		TextView teacherName1;
		TextView teacherTopicName1;
		TextView teacherTopicName2;
		TextView commentCount;
		TextView plCount1;
		TextView subjectTag;
		TextView subjectTag1;
		ImageView topicImageView;
		/**
		 * picGridView and picImg both come from the topic_picgroups id. In tp1 that id is an
		 * ImageView, and in the other blocks it is a ChatInfoGridView.
		 */
		ChatInfoGridView picGridView;
		ImageView picImg;
		RelativeLayout topicItem;
		ImageView renImg;
		ImageView renImg1;
		ImageView renImg2;
		
		TextView subjectTag2;
		ImageView pl2;
		TextView plCount2;
		TextView viewCount;
		TextView viewCount1;
		TextView viewCount2;
		ImageView pl;
		ImageView pl1;
		ImageView viewCountImg;
		ImageView viewCountImg1;
		ImageView viewCountImg2;
		TextView v;
		TextView t;
		TextView vt;
		TextView v2;
		TextView t2;
		TextView vt2;

	}
}
