/*
 * Adapts a list of chat messages to list rows, picking a right-side or left-side layout by the
 * message's Admin flag and filling one content area per message type: text with emoji images,
 * picture, voice, video, shared topic or course, card, system notice, and tea or flower gifts.
 * getView recycles rows through a ViewHolder, so each branch must reset the visibility of every
 * area it does not use. Taps and long presses are forwarded to the two listener interfaces with
 * the tapped view, the message and its position. Member experience values set through
 * setMemberInfos and emoji codes from the expression list are looked up per row while drawing.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.Expression;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Each row is drawn from the MessageInfo at its position. The Admin flag picks the row layout, the
 * type code picks the content, and the IsLoad state picks the send indicator.
 */
@SuppressLint("SimpleDateFormat")
public class ChatAdapter extends BaseAdapter {

	/**
	 * Used to inflate row layouts and to load emoji drawables in msgConvert.
	 */
	private final Context cxt;
	/**
	 * Never null: the constructor and refresh both swap a null list for an empty one, so getCount
	 * and getView can use it directly.
	 */
	private List<MessageInfo> datas = null;
	/**
	 * The current user's id, compared with each message's UserId to choose the bubble background.
	 */
	int UserID = 0;
	List<Expression> expressionList;
	/**
	 * Both listeners may be null; every handler checks before calling them.
	 */
	OnItemListener mlistener;
	OnItemLongListener mlongTouch;
	/**
	 * Null until setMemberInfos is called. GetEp then returns 0 and the experience label stays
	 * hidden.
	 */
	List<MemberInfo> members;

	/**
	 * Avatars and topic images show a default drawable for an empty URI or a failed load, get
	 * corners rounded with radius 18, and are cached in memory and on disk as RGB_565 bitmaps.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.imgload_default).displayer(new RoundedBitmapDisplayer(18)).showImageOnFail(R.drawable.imgload_default).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

	public ChatAdapter(Context context, List<MessageInfo> data, List<Expression> _expressionList, OnItemListener listener, OnItemLongListener OnLongTouch, int userID) {
		this.cxt = context;
		// The list reference is kept as given, so later changes to it show only after
		// notifyDataSetChanged.
		this.datas = data == null ? new ArrayList<MessageInfo>(0) : data;
		this.UserID = userID;
		this.expressionList = _expressionList;
		mlistener = listener;
		mlongTouch = OnLongTouch;
	}

	/**
	 * Replacing the member list redraws the rows, so the experience labels from GetEp pick up the
	 * new EP values.
	 */
	public void setMemberInfos(List<MemberInfo> memberS) {
		this.members = memberS;
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新column数据列表
	 */
	public void refresh(List<MessageInfo> column) {
		// Swaps in the new list by reference; a null list gives an empty chat.
		this.datas = column == null ? new ArrayList<MessageInfo>(0) : column;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when messages are inserted above.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		MessageInfo entity = datas.get(position);
		if (entity.Admin == 1) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two row layouts exist, matching the two values getItemViewType can return.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageInfo item = datas.get(position);
		final ViewHolder holder;
		// A fresh view is inflated only when nothing can be recycled. Every child is looked up
		// once here and stored in the holder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			if (item.Admin == 1) {
				convertView = View.inflate(cxt, R.layout.chat_item_list_right, null);
			} else {
				convertView = View.inflate(cxt, R.layout.chat_item_list_left, null);
			}

			holder.main_layout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			holder.layout_card = (RelativeLayout) convertView.findViewById(R.id.layout_card);
			holder.card_img = (ImageView) convertView.findViewById(R.id.card_img);
			holder.card_name = (TextView) convertView.findViewById(R.id.card_name);

			holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content);
			holder.layout_content_music = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content_music);
			holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
			holder.img_chatimage = (ImageView) convertView.findViewById(R.id.chat_item_content_image);
			holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
			holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);
			holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);
			holder.tv_name = (TextView) convertView.findViewById(R.id.chat_item_content_name);
			holder.music_lenth = (TextView) convertView.findViewById(R.id.chat_item_content_music_lenth);
			holder.lunyin = (ImageView) convertView.findViewById(R.id.lunyin);
			holder.system_msg = (TextView) convertView.findViewById(R.id.chat_item_system_msg);

			holder.layout_topic = (RelativeLayout) convertView.findViewById(R.id.layout_topic);
			holder.topic_text = (TextView) convertView.findViewById(R.id.topic_text);

			holder.sharetopic_btn = (Button) convertView.findViewById(R.id.topic_chattag);
			holder.sharecourse_btn = (Button) convertView.findViewById(R.id.course_chattag);
			holder.video_timer = (TextView) convertView.findViewById(R.id.video_timer);
			holder.role = (ImageView) convertView.findViewById(R.id.chat_item_role);
			holder.topic_img = (ImageView) convertView.findViewById(R.id.topic_img);

			holder.layout_hua = (RelativeLayout) convertView.findViewById(R.id.layout_hua);
			holder.message_jinyan_text = (TextView) convertView.findViewById(R.id.message_jinyan_text);
			holder.message_tea_img = (ImageView) convertView.findViewById(R.id.message_tea_img);
			holder.message_tea_text = (TextView) convertView.findViewById(R.id.message_tea_text);
			holder.message_user_jingyan = (TextView) convertView.findViewById(R.id.message_user_jingyan);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 气泡背景按发送方与是否为当前用户区分
		if (item.Admin == 1 && item.UserId == UserID) {
			holder.layout_content.setBackgroundResource(R.drawable.chat_to_bg_selector);
		} else if (item.Admin == 1 && item.UserId != UserID) {
			holder.layout_content.setBackgroundResource(R.drawable.chat_from_my_bg_selector);
		} else if (item.Admin == 2 && item.UserId == UserID) {
			holder.layout_content.setBackgroundResource(R.drawable.chat_to_my_bg_selector);
		} else {
			holder.layout_content.setBackgroundResource(R.drawable.chat_from_bg_selector);
		}

		holder.tv_name.setText(item.NikeName);
		holder.tv_date.setVisibility(View.VISIBLE);
		holder.video_timer.setVisibility(View.GONE);
		// 与上一条消息间隔五分钟及以上时才显示时间
		if (StringUtils.isEmpty(item.Date)) {
			holder.tv_date.setVisibility(View.GONE);
		} else if (position == 0) {
			holder.tv_date.setText(getChatTime(Long.parseLong(item.Date)));
		} else if (StringUtils.isEmpty(datas.get(position - 1).Date) || Long.valueOf(item.Date) - Long.valueOf(datas.get(position - 1).Date) >= 300000) {
			holder.tv_date.setText(getChatTime(Long.parseLong(item.Date)));
		} else {
			holder.tv_date.setVisibility(View.GONE);
		}

		// These are the live layout params of the send-fail icon and the progress bar. Each case
		// below anchors them beside whichever content view it shows.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_sendfail.getLayoutParams();
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.progress.getLayoutParams();

		// Reset here because a recycled row may have been a system message, which hides
		// main_layout.
		holder.main_layout.setVisibility(View.VISIBLE);
		holder.system_msg.setVisibility(View.GONE);

		switch (item.getType()) {
		// Plain text message: shows only the bubble text and hides the other content areas.
		case 201:
			holder.layout_hua.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.VISIBLE);
			holder.layout_content.setVisibility(View.VISIBLE);

			holder.layout_card.setVisibility(View.GONE);

			// Returns false, so the long press is reported but not consumed, unlike the other
			// types, which return true.
			holder.layout_content.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mlongTouch != null) {
						mlongTouch.OnLongItemEvent(holder.layout_content, item, position);
					}
					return false;
				}
			});
			if (!StringUtils.isEmpty(item.getMsg())) {
				// Markup entities are converted first, then bracketed emoji codes become inline
				// images.
				msgConvert(holder.tv_chatcontent, replaceSpaceToCode(item.getMsg()));
			}
			// The indicators sit on the inner side of the bubble: left of it for right-hand rows
			// (Admin 1) and right of it otherwise.
			if (item.Admin == 1) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_layout_content);
				lp1.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_layout_content);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_layout_content);
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_layout_content);
			}
			break;
		// Picture message. Image must be non-null because contains is called on it.
		case 202:
			holder.layout_hua.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.VISIBLE);
			holder.layout_content.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.GONE);

			holder.layout_card.setVisibility(View.GONE);

			String img_url = "";
			if (item.Image.contains("http")) {
				img_url = item.Image + "?w=400&h=400";
			} else {
				img_url = "File://" + item.Image;
			}
			ImageLoader.getInstance().displayImage(img_url, holder.img_chatimage);

			if (item.Admin == 1) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_content_image);
				lp1.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_content_image);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_content_image);
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_content_image);
			}
			holder.img_chatimage.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mlongTouch != null) {
						mlongTouch.OnLongItemEvent(holder.img_chatimage, item, position);
					}
					return true;
				}
			});
			break;
		// Voice message. The duration is shown with two apostrophes, so MusicTime 12 reads as
		// 12''.
		case 203:

			holder.layout_hua.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.layout_content.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.VISIBLE);
			holder.music_lenth.setText(item.MusicTime + "''");
			lp = (RelativeLayout.LayoutParams) holder.img_sendfail.getLayoutParams();

			holder.layout_card.setVisibility(View.GONE);

			// A tap reports the lunyin image view rather than the tapped layout, so the listener
			// receives that view.
			holder.layout_content_music.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mlistener != null) {
						mlistener.OnTouchItemEvent(holder.lunyin, item, position);
					}
				}
			});

			holder.layout_content_music.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mlongTouch != null) {
						mlongTouch.OnLongItemEvent(holder.layout_content_music, item, position);
					}
					return true;
				}
			});
			if (item.Admin == 1) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_layout_content_music);
				lp1.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_layout_content_music);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_layout_content_music);
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_layout_content_music);
			}
			break;
		// Video message: shows the thumbnail in the picture view and the duration in video_timer,
		// using the same URL rules as pictures.
		case 204:

			holder.layout_hua.setVisibility(View.GONE);
			holder.layout_card.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.GONE);
			holder.video_timer.setVisibility(View.VISIBLE);
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.VISIBLE);
			holder.layout_content.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.GONE);
			holder.video_timer.setText(item.MusicTime + "''");
			String iamge_url = "";
			if (item.Image.contains("http")) {
				iamge_url = item.Image + "?w=400&h=400";
			} else {
				iamge_url = "File://" + item.Image;
			}
			ImageLoader.getInstance().displayImage(iamge_url, holder.img_chatimage);
			// This click listener is replaced by the one set for every row after the switch, which
			// makes the same call.
			holder.img_chatimage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mlistener != null) {
						mlistener.OnTouchItemEvent(holder.img_chatimage, item, position);
					}
				}
			});
			holder.img_chatimage.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mlongTouch != null) {
						mlongTouch.OnLongItemEvent(holder.img_chatimage, item, position);
					}
					return true;
				}
			});
			if (item.Admin == 1) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_content_image);
				lp1.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_content_image);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_content_image);
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_content_image);
			}
			break;
		// Shared course: the topic card with the course button. An empty Image falls back to the
		// local topic drawable.
		case 205:

			holder.layout_hua.setVisibility(View.GONE);
			holder.layout_card.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.VISIBLE);
			holder.sharecourse_btn.setVisibility(View.VISIBLE);
			holder.sharetopic_btn.setVisibility(View.GONE);
			holder.video_timer.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.GONE);
			holder.layout_content.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.GONE);
			if (StringUtils.isEmpty(item.Image) && item.getType() == 205) {
				holder.topic_img.setImageResource(R.drawable.topic);
			} else {
				ImageLoader.getInstance().displayImage(item.Image, holder.topic_img, RoundedOptions);
			}

			// Only the text before the first "$" is shown. For example "Fractions$42" shows
			// "Fractions". A message without "$" leaves topic_text unchanged.
			if (!StringUtils.isEmpty(item.Msg) && item.Msg.contains("$")) {
				String res = item.Msg.substring(0, item.Msg.indexOf("$"));
				holder.topic_text.setText(res);
			}

			if (item.Admin == 1) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.layout_topic);
				lp1.addRule(RelativeLayout.LEFT_OF, R.id.layout_topic);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.layout_topic);
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.layout_topic);
			}
			holder.layout_topic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mlistener != null) {
						mlistener.OnTouchItemEvent(holder.layout_topic, item, position);
					}
				}
			});
			holder.layout_topic.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mlongTouch != null) {
						mlongTouch.OnLongItemEvent(holder.layout_topic, item, position);
					}
					return true;
				}
			});
			break;
		// The same topic card as 205 with both share buttons hidden and a different fallback
		// drawable.
		case 206:

			holder.layout_hua.setVisibility(View.GONE);
			holder.layout_card.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.VISIBLE);
			holder.video_timer.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.GONE);
			holder.layout_content.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.GONE);
			holder.sharecourse_btn.setVisibility(View.GONE);
			holder.sharetopic_btn.setVisibility(View.GONE);
			if (StringUtils.isEmpty(item.Image) && item.getType() == 206) {
				holder.topic_img.setImageResource(R.drawable.shiti);
			} else {
				ImageLoader.getInstance().displayImage(item.Image, holder.topic_img, RoundedOptions);
			}
			if (!StringUtils.isEmpty(item.Msg) && item.Msg.contains("$")) {
				String res = item.Msg.substring(0, item.Msg.indexOf("$"));
				holder.topic_text.setText(res);
			}

			if (item.Admin == 1) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.layout_topic);
				lp1.addRule(RelativeLayout.LEFT_OF, R.id.layout_topic);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.layout_topic);
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.layout_topic);
			}
			holder.layout_topic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mlistener != null) {
						mlistener.OnTouchItemEvent(holder.layout_topic, item, position);
					}
				}
			});
			holder.layout_topic.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mlongTouch != null) {
						mlongTouch.OnLongItemEvent(holder.layout_topic, item, position);
					}
					return true;
				}
			});
			break;
		// The same topic card with the topic button shown instead of the course button.
		case 207:

			holder.layout_hua.setVisibility(View.GONE);
			holder.layout_card.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.VISIBLE);
			holder.sharetopic_btn.setVisibility(View.VISIBLE);
			holder.sharecourse_btn.setVisibility(View.GONE);
			holder.video_timer.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.GONE);
			holder.layout_content.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.GONE);
			if (StringUtils.isEmpty(item.Image) && item.getType() == 207) {
				holder.topic_img.setImageResource(R.drawable.topic);
			} else {
				ImageLoader.getInstance().displayImage(item.Image, holder.topic_img, RoundedOptions);
			}
			if (!StringUtils.isEmpty(item.Msg) && item.Msg.contains("$")) {
				String res = item.Msg.substring(0, item.Msg.indexOf("$"));
				holder.topic_text.setText(res);
			}

			if (item.Admin == 1) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.layout_topic);
				lp1.addRule(RelativeLayout.LEFT_OF, R.id.layout_topic);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.layout_topic);
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.layout_topic);
			}
			holder.layout_topic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mlistener != null) {
						mlistener.OnTouchItemEvent(holder.layout_topic, item, position);
					}
				}
			});
			holder.layout_topic.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mlongTouch != null) {
						mlongTouch.OnLongItemEvent(holder.layout_topic, item, position);
					}
					return true;
				}
			});
			break;
		// The card shows item.Video as its name. Only an http Image gets a URL, with a 300x300
		// size query.
		case 208:// 卡片消息
			holder.layout_hua.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.GONE);
			holder.video_timer.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.GONE);
			holder.layout_content.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.GONE);

			holder.layout_card.setVisibility(View.VISIBLE);
			String card_url = "";
			if (item.Image.contains("http")) {
				card_url = item.Image + "?w=300&h=300";
			}

			ImageLoader.getInstance().displayImage(card_url, holder.card_img);
			holder.card_name.setText(item.Video);
			holder.layout_card.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mlistener != null) {
						mlistener.OnTouchItemEvent(holder.layout_card, item, position);
					}
				}
			});

			holder.layout_card.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mlongTouch != null) {
						mlongTouch.OnLongItemEvent(holder.layout_card, item, position);
					}
					return true;
				}
			});
			break;
		// A system notice hides the whole message body and shows only Msg as centred text. Avatar,
		// date and indicators live inside main_layout.
		case 501:
			holder.layout_hua.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.GONE);
			holder.main_layout.setVisibility(View.GONE);
			holder.system_msg.setVisibility(View.VISIBLE);
			holder.system_msg.setText(item.Msg);
			holder.layout_card.setVisibility(View.GONE);
			break;
		// Tea gift: the label comes from row 0 of Config.daoju. The column is the index
		// TimeUtil.refFormatNowDate returns for the message time, or 4 when Date is empty.
		case 209:
			holder.layout_hua.setVisibility(View.VISIBLE);
			holder.layout_card.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.GONE);
			holder.sharecourse_btn.setVisibility(View.GONE);
			holder.video_timer.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.GONE);
			holder.layout_content.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.GONE);
			holder.message_tea_img.setImageResource(R.drawable.message_dialog_cha);
			if (StringUtils.isEmpty(item.Date)) {
				holder.message_tea_text.setText(Config.daoju[0][4]);
			} else {
				holder.message_tea_text.setText(Config.daoju[0][TimeUtil.refFormatNowDate(Long.valueOf(Long.parseLong(item.Date)))]);
			}

			if (item.Admin == 1) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.layout_hua);
				lp1.addRule(RelativeLayout.LEFT_OF, R.id.layout_hua);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.layout_hua);
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.layout_hua);
			}
			// Built as sender nickname + 献给 + Msg + the gift phrase, so Msg holds the recipient
			// here.
			holder.message_jinyan_text.setText(item.NikeName + "献给" + item.Msg + "一杯热茶");
			break;
		// Flower gift: the same as 209 but with row 1 of Config.daoju and the flower image.
		case 210:
			holder.layout_hua.setVisibility(View.VISIBLE);
			holder.layout_card.setVisibility(View.GONE);
			holder.layout_topic.setVisibility(View.GONE);
			holder.sharecourse_btn.setVisibility(View.GONE);
			holder.video_timer.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.GONE);
			holder.layout_content.setVisibility(View.GONE);
			holder.layout_content_music.setVisibility(View.GONE);
			holder.message_tea_img.setImageResource(R.drawable.message_dialog_hua);
			if (StringUtils.isEmpty(item.Date)) {
				holder.message_tea_text.setText(Config.daoju[1][4]);
			} else {
				holder.message_tea_text.setText(Config.daoju[1][TimeUtil.refFormatNowDate(Long.valueOf(Long.parseLong(item.Date)))]);
			}

			if (item.Admin == 1) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.layout_hua);
				lp1.addRule(RelativeLayout.LEFT_OF, R.id.layout_hua);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.layout_hua);
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.layout_hua);
			}
			holder.message_jinyan_text.setText(item.NikeName + "献给" + item.Msg + "一束鲜花");
			break;

		default:
			break;
		}
		// Applied after every case, so the indicators are always vertically centred beside the
		// anchored view. The params are written back so the layout sees the new rules.
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.img_sendfail.setLayoutParams(lp);
		holder.progress.setLayoutParams(lp1);
		ImageLoader.getInstance().displayImage(item.HeadPortrait, holder.img_avatar, RoundedOptions);
		// 1 hides both indicators, 2 shows the progress bar and 3 shows the send-fail icon. Any
		// other value leaves the visibility from the recycled row.
		switch (item.IsLoad) {
		case 1:
			holder.progress.setVisibility(View.GONE);
			holder.img_sendfail.setVisibility(View.GONE);
			break;
		case 2:
			holder.progress.setVisibility(View.VISIBLE);
			holder.img_sendfail.setVisibility(View.GONE);
			break;
		case 3:
			holder.progress.setVisibility(View.GONE);
			holder.img_sendfail.setVisibility(View.VISIBLE);
			break;
		}
		// Set for every row, including types where the picture view is hidden.
		holder.img_chatimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mlistener != null) {
					mlistener.OnTouchItemEvent(holder.img_chatimage, item, position);
				}
			}
		});
		holder.img_sendfail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mlistener != null) {
					// Marks the message as sending again before notifying the listener, so the
					// next redraw shows the progress bar instead of the fail icon. The state
					// changes only when a listener exists.
					item.IsLoad = 2;
					mlistener.OnTouchItemEvent(holder.img_sendfail, item, position);
				}
			}
		});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mlistener != null) {
					// A tap on the row background reports the row view with a null message and
					// position 0, which lets the listener tell it apart from content taps.
					mlistener.OnTouchItemEvent(v, null, 0);
				}
			}
		});
		// The label prefix depends on Role: 2 gets the gold icon and "人气值:", 4 the green icon and
		// "人气:". Every other role hides the icon and keeps "经验:".
		String EpText = "经验:";
		holder.role.setVisibility(View.VISIBLE);
		switch (item.Role) {
		case 2:
			holder.role.setImageResource(R.drawable.icon_gold);
			EpText = "人气值:";
			break;
		case 4:
			holder.role.setImageResource(R.drawable.icon_greent);
			EpText = "人气:";
			break;
		default:
			holder.role.setVisibility(View.GONE);
			break;
		}

		holder.img_avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mlistener != null) {
					// An avatar tap passes the message with position 0 instead of the row
					// position.
					mlistener.OnTouchItemEvent(v, item, 0);
				}
			}
		});

		// Example: a member whose UserInfo.UserId matches and whose EP is 120, with Role 2, shows
		// "人气值:120". An EP of 0 or less hides the label.
		int ep = GetEp(item.UserId);
		if (ep > 0) {
			holder.message_user_jingyan.setVisibility(View.VISIBLE);
			holder.message_user_jingyan.setText(EpText + ep);
		} else {
			holder.message_user_jingyan.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Scans members in order and returns the EP of the first member whose UserId matches. It
	 * returns 0 when the list is null or nothing matches.
	 */
	int GetEp(int userid) {
		int i = 0;
		if (members != null) {
			for (MemberInfo memberInfo : members) {
				if (memberInfo.UserInfo.UserId == userid) {
					i = memberInfo.EP;
					break;
				}
			}
		}
		return i;
	}

	/**
	 * Compares the calendar date of now and the timestamp. A message from today, yesterday or the
	 * day before gives that label plus the time. Any other date falls to the "MM-dd HH:mm" form.
	 */
	public static String getChatTime(long timesamp) {
		String result;
		// The dates are compared as yyyyMMdd strings in the default time zone, so only the
		// calendar day counts, not 24-hour spans.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar day = Calendar.getInstance();
		String otherDay = sdf.format(new Date(timesamp));
		int temp = -1;
		// Checks today, then yesterday, then the day before, stepping the calendar back one day
		// each time. temp keeps the first offset that matches, or stays -1.
		for (int i = 0; i <= 2; i++) {
			if (sdf.format(day.getTime()).equals(otherDay)) {
				temp = i;
				break;
			}
			day.add(Calendar.DAY_OF_MONTH, -1);
		}

		switch (temp) {
		case 0:
			result = "今天 " + getHourAndMin(timesamp);
			break;
		case 1:
			result = "昨天 " + getHourAndMin(timesamp);
			break;
		case 2:
			result = "前天 " + getHourAndMin(timesamp);
			break;

		// Dates older than the day before yesterday, and future dates, fall through to the
		// month-day form.
		default:
			result = getTime(timesamp);
			break;
		}

		return result;
	}

	/**
	 * Formats as 24-hour "HH:mm" in the default time zone. For example 14:05 gives "14:05".
	 */
	public static String getHourAndMin(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(time);
		return format.format(curDate);
	}

	/**
	 * Adds the month and day to the time, for example "03-07 09:30".
	 */
	public static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		Date curDate = new Date(time);
		return format.format(curDate);
	}

	/**
	 * Caches the child views of one row so a recycled row skips findViewById. It is stored as the
	 * row's tag and is valid only for rows inflated by getView.
	 */
	static class ViewHolder {
		public RelativeLayout layout_content;
		public RelativeLayout layout_content_music;
		public ImageView img_avatar;
		public ImageView img_chatimage;
		public ImageView img_sendfail;
		public TextView tv_chatcontent;
		public TextView tv_date;
		public TextView tv_name;
		public TextView system_msg;
		public ProgressBar progress;
		public TextView music_lenth;
		public ImageView lunyin;
		public RelativeLayout layout_topic;
		public TextView topic_text;
		public Button sharetest_btn;
		public Button sharecourse_btn;
		public Button sharetopic_btn;
		public TextView video_timer;
		public ImageView role;
		public ImageView topic_img;
		public RelativeLayout layout_hua;
		public TextView message_jinyan_text;
		public ImageView message_tea_img;
		public TextView message_tea_text;
		public TextView message_user_jingyan;
		public RelativeLayout main_layout;
		public RelativeLayout layout_card;
		public ImageView card_img;
		public TextView card_name;
	}

	/**
	 * Receives the tapped view, its message and a position. Row-background taps pass a null
	 * message, and row-background and avatar taps pass position 0.
	 */
	public interface OnItemListener {
		public void OnTouchItemEvent(View view, MessageInfo entity, int position);
	}

	/**
	 * Walks the text, appending plain text and turning each bracketed code found in the expression
	 * list into an inline image. Example: "hi[smile]!" appends "hi", then an image for "[smile]"
	 * if that code exists, then a space, then "!". A bracketed code that is not in the list is
	 * dropped from the output.
	 */
	private void msgConvert(TextView v, String text) {
		v.setText("");// 将内容清空
		String src = text;
		while (true) {
			int bpos = src.indexOf("[");
			if (bpos == -1) {
				break;
			}

			// The search for "]" covers the whole remaining text. If "]" comes before "[", the
			// text up to "[" is appended as plain text and the search repeats on the rest.
			int epos = src.indexOf("]");
			if (epos == -1) {
				break;
			}

			// 先输出表情代码前的文字
			if (bpos != 0) {
				v.append(src, 0, bpos);
				src = src.substring(bpos);
				continue;
			}

			// bpos is 0 here, so tmp runs from "[" through the first "]", brackets included.
			String tmp = src.substring(bpos, epos + 1);
			int drableId = GetdrableId(tmp);
			// 有对应表情则插入图片
			if (drableId != 0) {
				SpannableString spanText = new SpannableString(tmp);
				Drawable d = this.cxt.getResources().getDrawable(drableId);
				// The emoji is drawn at half its natural width and height and aligned to the text
				// baseline.
				d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				spanText.setSpan(span, bpos, epos + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				v.append(spanText);// 拼接图片
				v.append(" ");
			}
			// Drops the handled code, whether or not it matched, and continues with the text after
			// it.
			src = src.substring(epos + 1);
		}
		// Whatever is left, with no complete bracket pair, is appended as plain text.
		v.append(src);
	}

	/**
	 * Finds the drawable by exact match of the full bracketed code against the expression list and
	 * returns the first match. It returns 0 when none match, which msgConvert treats as no image.
	 * expressionList must be non-null.
	 */
	int GetdrableId(String src) {
		int drableId = 0;
		for (int i = 0; i < this.expressionList.size(); i++) {
			if (src.equals(this.expressionList.get(i).code)) {
				drableId = this.expressionList.get(i).drableId;
				break;
			}
		}
		return drableId;
	}

	/**
	 * Receives the long-pressed view, its message and the row position.
	 */
	public interface OnItemLongListener {
		public void OnLongItemEvent(View view, MessageInfo entity, int position);
	}

	/**
	 * Converts only these two markup entities. "a&nbsp;b<br/>c" becomes "a b" and "c" on the next
	 * line.
	 */
	public static String replaceSpaceToCode(String text) {
		// Callers pass non-empty text; a null argument would throw from replace.
		return text.replace("&nbsp;", " ").replace("<br/>", "\n");
	}
}
