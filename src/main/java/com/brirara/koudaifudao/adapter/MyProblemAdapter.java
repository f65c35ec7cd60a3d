/*
 * Binds a list of QuestionnaireData items to rows and chooses which buttons, labels and price icon
 * each row shows from the viewer's role (muserRole), the item's status and its buy type. Each row
 * offers actions: long press opens a two-item appeal menu, tapping the image opens a full-screen
 * viewer, the withdraw button confirms and then calls QuestionOrder, and the take-order button
 * posts directly. Each request result goes to the Handler given through setmHandler as a Message
 * with what = 1 and the raw response string. The list is shared with the owner and grows through
 * setmList.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.AppealActivity;
import com.brirara.koudaifudao.activity.ShowOrDeleteImageActivity;
import com.brirara.koudaifudao.bean.QuestionnaireData;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class MyProblemAdapter extends BaseAdapter {

	public  boolean isScrolling;//是否滚动
	private Context mContext;
	private ArrayList<QuestionnaireData> mquestionData;
 	/**
 	 * Overwritten on every getView call with the holder of the row being bound, so listeners must
 	 * use the local final copy made in getView and not this field.
 	 */
 	private ViewHolder viewHolder = null;
	/**
	 * Only the value 1 is tested: 1 picks one set of row buttons, and any other value picks the
	 * other set.
	 */
	int muserRole;
	int muserId;
	/**
	 * Menu items for AppealHead; index 0 is the appeal item and index 1 cancels, matching the
	 * switch cases there.
	 */
	String[] arraytit = new String[] {"申诉","取消"};
	/**
	 * Receives a what = 1 message with the raw response after take-order and withdraw requests; it
	 * is null until setmHandler is called, so the owner sets it before any request can finish.
	 */
	private Handler mHandler = null;
	public MyProblemAdapter(Context context,int userRole,int userId, ArrayList<QuestionnaireData> questionData) {
		this.mContext = context;
		this.muserRole = userRole;
		this.mquestionData = questionData;
		this.muserId = userId;
	}
	
	public void setScroll(boolean b){
		this.isScrolling = b;
	}
	/**
	 * 将要加载的数据都进行合并
	 * @param mList 加载的数据
	 */
	public void setmList(ArrayList<QuestionnaireData> mList){
		if (mquestionData ==null) {
			mquestionData = mList;
		}else {
			mquestionData.addAll(mList);
		}
	}
	@Override
	public int getCount() {
		// Reads the list directly, so the constructor list must be non-null or setmList must have
		// run before the list asks for its count.
		return mquestionData.size();
	}

	@Override
	public Object getItem(int position) {
		// Row data is not exposed here; getView and the listeners read it by position from
		// mquestionData.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated and its children are looked up only when there is no recycled
		// row; otherwise the cached holder is taken from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent view, which is why the InflateParams lint warning is
			// suppressed.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_problem, null);
			viewHolder.rl_my_problem = (RelativeLayout) convertView.findViewById(R.id.rl_my_problem);
			viewHolder.cxImageView = (ImageView) convertView.findViewById(R.id.cxImg);
			viewHolder.jdImageView = (ImageView) convertView.findViewById(R.id.jdImg);
			viewHolder.questionImg = (ImageView) convertView.findViewById(R.id.questImg);
			viewHolder.ll_shadow = (RelativeLayout) convertView.findViewById(R.id.ll_shadow);
			viewHolder.question_diamonds = (ImageView) convertView.findViewById(R.id.question_diamonds);
			viewHolder.question_diamonds1 = (ImageView) convertView.findViewById(R.id.question_diamonds1);
			viewHolder.questionTitle = (TextView) convertView.findViewById(R.id.task_title);
			viewHolder.studentName = (TextView) convertView.findViewById(R.id.student_name);
			viewHolder.createAt = (TextView) convertView.findViewById(R.id.task_date);
			viewHolder.questionPrice = (TextView) convertView.findViewById(R.id.questionPrice);
			viewHolder.questionPrice1 = (TextView) convertView.findViewById(R.id.questionPrice1);
			viewHolder.questionPrice2 = (TextView) convertView.findViewById(R.id.questionPrice2);
			viewHolder.teacherName = (TextView) convertView.findViewById(R.id.questionteacherName);
			viewHolder.waitConfirmTextView = (TextView) convertView.findViewById(R.id.wait_confirm);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Role 1: status 1 or 3 shows the withdraw button and the waiting text, and status 2 shows
		// the teacher's name instead. Any other status changes no visibility, so the row keeps
		// whatever a recycled view last showed.
		if (muserRole == 1) {
			if (mquestionData.get(position).getStatus() == 1 || mquestionData.get(position).getStatus() == 3) {
				
					viewHolder.cxImageView.setVisibility(View.VISIBLE);
					viewHolder.teacherName.setVisibility(View.GONE);
					viewHolder.waitConfirmTextView.setVisibility(View.VISIBLE);
					viewHolder.waitConfirmTextView.setText("等待老师确认...");
					viewHolder.jdImageView.setVisibility(View.GONE);
			}
			if (mquestionData.get(position).getStatus() == 2) {
				viewHolder.cxImageView.setVisibility(View.GONE);
				viewHolder.jdImageView.setVisibility(View.GONE);
				viewHolder.teacherName.setVisibility(View.VISIBLE);
				viewHolder.waitConfirmTextView.setVisibility(View.GONE);
				viewHolder.teacherName.setText("老师："+mquestionData.get(position).getTname());
			}
		}else {
			// Other roles: the teacher text is cleared first. Status 1 or 3 then shows the
			// take-order button, and status 2 hides both buttons and fills in the teacher's name.
			viewHolder.teacherName.setText("");
			if (mquestionData.get(position).getStatus() ==1) {
				viewHolder.cxImageView.setVisibility(View.GONE);
				viewHolder.jdImageView.setVisibility(View.VISIBLE);
			}else if (mquestionData.get(position).getStatus() ==2) {
				viewHolder.cxImageView.setVisibility(View.GONE);
				viewHolder.jdImageView.setVisibility(View.GONE);
				viewHolder.teacherName.setText("老师："+mquestionData.get(position).getTname());
			}else if (mquestionData.get(position).getStatus() ==3) {
				viewHolder.cxImageView.setVisibility(View.GONE);
				viewHolder.jdImageView.setVisibility(View.VISIBLE);
			}
			
		}
		
		// Type 1 and type 2 each set their own label; any other type leaves the recycled title
		// text.
		if (mquestionData.get(position).getType() ==1) {
			viewHolder.questionTitle.setText("问题");
		}else if (mquestionData.get(position).getType() ==2) {
			viewHolder.questionTitle.setText("作业");
		}
		
		// Buy type picks the icon view, the drawable and which of the three price fields is
		// visible. Types 1 and 2 share question_diamonds and questionPrice1, type 3 uses
		// questionPrice, and type 4 switches to question_diamonds1 and questionPrice2. Example:
		// buy type 3 with price 5 shows the mfq icon and " X 5" in questionPrice.
		if (mquestionData.get(position).getBuytype() ==1) {
			viewHolder.question_diamonds.setVisibility(View.VISIBLE);
			viewHolder.question_diamonds1.setVisibility(View.GONE);
			viewHolder.question_diamonds.setImageResource(R.drawable.smalldiamonds);;
			viewHolder.questionPrice.setVisibility(View.GONE);
			viewHolder.questionPrice2.setVisibility(View.GONE);
			viewHolder.questionPrice1.setVisibility(View.VISIBLE);
			viewHolder.questionPrice1.setText(" X "+mquestionData.get(position).getPrice());
		}else if (mquestionData.get(position).getBuytype() ==2) {
			
			viewHolder.question_diamonds.setVisibility(View.VISIBLE);
			viewHolder.question_diamonds1.setVisibility(View.GONE);
			viewHolder.question_diamonds.setImageResource(R.drawable.balance_y); ;
			viewHolder.questionPrice.setVisibility(View.GONE);
			viewHolder.questionPrice2.setVisibility(View.GONE);
			viewHolder.questionPrice1.setVisibility(View.VISIBLE);
			viewHolder.questionPrice1.setText(" X "+mquestionData.get(position).getPrice());
		}else if (mquestionData.get(position).getBuytype() ==3) {
			
			viewHolder.question_diamonds.setVisibility(View.VISIBLE);
			viewHolder.question_diamonds1.setVisibility(View.GONE);
			viewHolder.question_diamonds.setImageResource(R.drawable.mfq);
			viewHolder.questionPrice.setVisibility(View.VISIBLE);
			viewHolder.questionPrice1.setVisibility(View.GONE);
			viewHolder.questionPrice2.setVisibility(View.GONE);
			viewHolder.questionPrice.setText(" X "+mquestionData.get(position).getPrice());
		}else if (mquestionData.get(position).getBuytype() ==4) {
			viewHolder.question_diamonds1.setVisibility(View.VISIBLE);
			viewHolder.question_diamonds.setVisibility(View.GONE);
			viewHolder.question_diamonds1.setImageResource(R.drawable.answer_card);;
			viewHolder.questionPrice.setVisibility(View.GONE);
			viewHolder.questionPrice1.setVisibility(View.GONE);
			viewHolder.questionPrice2.setVisibility(View.VISIBLE);
			viewHolder.questionPrice2.setText(" X "+mquestionData.get(position).getPrice());
		}
		
		
		viewHolder.studentName.setText(mquestionData.get(position).getSname());
		viewHolder.createAt.setText(TimeUtil.parserDetailTime(mquestionData.get(position).getCreatedAt()));
		// The image is loaded asynchronously into the recycled ImageView by the shared ImageLoader
		// instance.
		ImageLoader.getInstance().displayImage(mquestionData.get(position).getImg(), viewHolder.questionImg);
		
		// holder of this row, so the listeners below change the clicked row's views
		final ViewHolder holder = viewHolder;
		/**
		 * rl_my_problem长按申诉
		 */
		viewHolder.rl_my_problem.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press on the row opens the appeal menu only for role 1, whereas a long
				// press on the image below opens it for every role.
				if (muserRole == 1) {
					AppealHead(mquestionData.get(position).getStatus(),mquestionData.get(position).getQuestionId(),mquestionData.get(position).getIsAppeal());
				}
				return true;
			}
		});
		viewHolder.questionImg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AppealHead(mquestionData.get(position).getStatus(),mquestionData.get(position).getQuestionId(),mquestionData.get(position).getIsAppeal());
				return true;
			}
		});
		/**
		 * 图片放大显示
		 */
		viewHolder.ll_shadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The viewer gets a one-element list holding this row's image URL under
				// origin_imgpath, with the row position under img_position.
				Intent intent = new Intent();
				intent.setClass(mContext, ShowOrDeleteImageActivity.class);
				Bundle bundle = new Bundle();
				ArrayList<String> chatPic = new ArrayList<String>();
				chatPic.add(mquestionData.get(position).getImg());
				bundle.putStringArrayList("origin_imgpath", chatPic);
				bundle.putInt("img_position", position);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		/**
		 * 问题的撤销
		 */
		viewHolder.cxImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Status 1 or 3 asks for confirmation before withdrawing. Status 2 only reapplies
				// the teacher-name state to this row's views without any request.
				if (mquestionData.get(position).getStatus() ==1 || mquestionData.get(position).getStatus() == 3 ) {
					Dialog confirmDialog = new AlertDialog.Builder(mContext)
					.setTitle("提示").setMessage("确定撤销此问题?")
					.setPositiveButton("确定", (DialogInterface.OnClickListener) new MyDialogListener(position))
					.setNegativeButton("取消", (DialogInterface.OnClickListener) new MyDialogListener(position))
					.create();
					// Not cancelable, so a back press or a touch outside does not close the
					// dialog; only its buttons do.
					confirmDialog.setCancelable(false);
					confirmDialog.show();
				}else if (mquestionData.get(position).getStatus() ==2) {
					holder.cxImageView.setVisibility(View.GONE);
					holder.jdImageView.setVisibility(View.GONE);
					holder.teacherName.setText("老师："+mquestionData.get(position).getTname());
				}
			}
		});
		/**
		 * 老师的接单
		 */
		viewHolder.jdImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only status 1 sends a take-order request; taps in any other status do nothing.
				if (mquestionData.get(position).getStatus() == 1) {
					HttpConfig config = new HttpConfig();
					KJHttp kjh = new KJHttp(config);
					kjh.cleanCache();
					HttpParams params = new HttpParams(); 
					params.put("userId", muserId);
					params.put("questionId", mquestionData.get(position).getQuestionId());
					kjh.post(Config.HttpUrl+"/Question/QuestionOrder",params, new  HttpCallBack(){
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								JSONObject obj = new JSONObject(t);
								// A code of "-1" shows the server's msg and keeps the button. Any
								// other code hides this row's button and shows a success toast.
								// Both branches send the what = 1 message so the owner reacts
								// either way; a response that fails JSON parsing sends nothing.
								if (obj.getString("code").equals("-1")) {
									ViewInject.toast(obj.getString("msg"));
									Message msg = new Message();
									msg.what = 1;
									msg.obj = t;
									mHandler.sendMessage(msg);
								}else {
									holder.jdImageView.setVisibility(View.GONE);
									ViewInject.toast("接单成功");
									Message msg = new Message();
									msg.what = 1;
									msg.obj = t;
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
							}
						}
						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
						}
					});
				}
			}
		});
		/**
		 * 图片放大显示
		 */
		viewHolder.questionImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShowOrDeleteImageActivity.class);
				Bundle bundle = new Bundle();
				ArrayList<String> chatPic = new ArrayList<String>();
				chatPic.add(mquestionData.get(position).getImg());
				bundle.putStringArrayList("origin_imgpath", chatPic);
				bundle.putInt("img_position", position);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Builds the two-item menu for one question. An appeal is refused while the status is 1 or
	 * when appeal is 1 (already appealed). Otherwise AppealActivity starts with the question id
	 * under "qid". Example: status 3 with appeal 0 opens AppealActivity.
	 */
	private void AppealHead(final int statue ,final int qid,final int appeal) {
		Dialog alertDialog = new AlertDialog.Builder(mContext)
		.setItems(arraytit, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (statue == 1) {
						ViewInject.toast("当前无法申诉，请等待老师确认");
					}else {
						if (appeal == 1) {
							ViewInject.toast("此问题已申诉过了");
						}else {
							Intent intent = new Intent(mContext,AppealActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("qid", qid);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
					break;
				case 1:
					dialog.dismiss();
					break;
				default:
					break;
				}

			}
		})
		.create();
		alertDialog.show();
	}
	/**
	 * 问题撤销按钮监听
	 *
	 */
	private class MyDialogListener implements DialogInterface.OnClickListener ,DialogInterface.OnKeyListener{
		/**
		 * Stores only the row index; the question is read from the list again when a button is
		 * pressed, so the list must not shift while the dialog is open.
		 */
		int mposition;
		public MyDialogListener(int position) {
			mposition = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
				// The dialog is closed before the request, and the item's status at click time
				// decides which branch QuestionOrder takes.
				QuestionOrder(muserId, mquestionData.get(mposition).getQuestionId(), mquestionData.get(mposition).getStatus(), mquestionData.get(mposition).getTname());
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}   
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes only the first back key event (repeat count 0) and lets all other keys
			// through.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Must be called before the first take-order or withdraw response arrives, since every
	 * callback posts to this handler.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	/**
	 * Posts userId and questionId to /Question/Repeal when statues is 1, 2 or 3; any other value
	 * sends nothing. The teacher name parameter is not read. Each branch builds its own KJHttp
	 * with a cleared cache.
	 */
	public void QuestionOrder(int uid, int qid, int statues, String  teachername) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams(); 
		params.put("userId", uid);
		params.put("questionId", qid);
			if (statues ==1) {
				kjh.post(Config.HttpUrl+"/Question/Repeal",params, new  HttpCallBack(){
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject obj = new JSONObject(t);
							// Only the status 1 branch inspects the reply: code "1" shows the
							// server's msg, and any other code shows the "already confirmed by a
							// teacher" text.
							if (obj.getString("code").equals("1")) {
								ViewInject.toast(obj.getString("msg"));
							} else {
								ViewInject.toast("此问题已经有老师确认");
							}
						} catch (Exception e) {
						}
						// Placed after the try block, so the owner is notified even when the reply
						// is not valid JSON.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = t;
						mHandler.sendMessage(msg);
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
			}else if (statues == 2) {
				// Statuses 2 and 3 pass the raw reply straight to the handler without reading it.
				kjh.post(Config.HttpUrl+"/Question/Repeal",params, new  HttpCallBack(){
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = t;
						mHandler.sendMessage(msg);
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
			}else if (statues ==3) {
				kjh.post(Config.HttpUrl+"/Question/Repeal",params, new  HttpCallBack(){
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = t;
						mHandler.sendMessage(msg);
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
			}
	}
	/**
	 * 控件实例化
	 */
	class ViewHolder{
		/**
		 * Child views of one row, kept as the row view's tag so findViewById runs once for each
		 * inflated row.
		 */
		TextView questionTitle;
		TextView studentName,createAt,teacherName,questionPrice,questionPrice1,questionPrice2,waitConfirmTextView;
		ImageView questionImg,cxImageView,jdImageView,question_diamonds,question_diamonds1;
		RelativeLayout rl_my_problem;
		RelativeLayout ll_shadow;
		
	}
}
