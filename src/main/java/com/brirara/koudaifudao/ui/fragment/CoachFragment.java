/*
 * Shows the coaching chat list from MainActivity's static mDatas through CoachAdapter. It keeps
 * the bottom-bar red dot in step with stored CoachChatInfo rows whose UnMessage is 1. Tapping an
 * item decodes its member list, sets the peer's avatar as the icon for two-member chats, opens
 * ChatMessageActivity, and then clears the unread marks in memory and in KJDB. Long-pressing a
 * chat with a positive ChatId offers to delete it from both the database and mDatas. The
 * contact-picker button is shown only for users whose UserRole is 2 or more.
 */
package com.brirara.koudaifudao.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.ChatMessageActivity;
import com.brirara.koudaifudao.activity.HelpActivity;
import com.brirara.koudaifudao.activity.MainActivity;
import com.brirara.koudaifudao.activity.SelectFriendInChatActivity;
import com.brirara.koudaifudao.adapter.CoachAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.JSONHelper;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

public class CoachFragment extends KJFragment {
	public static final String TAG=CoachFragment.class.getSimpleName();

	@BindView(id = R.id.coach_list)
	private ListView mList;
	
	@BindView(id=R.id.titlebar_img_back,click=true)//帮助按钮
	ImageView titlebar_img_back;
	@BindView(id=R.id.titlebar_img_menu,click=true)//选择联系人按钮
	ImageView titlebar_img_menu;
	@BindView(id=R.id.titlebar_text_title)
	TextView titlebar_text_title;
	
	private MainActivity aty;
	private CoachAdapter adapter;
	
	/**
	 * Dialog items: index 0 deletes the chat, and index 1 only closes the dialog because no case
	 * handles it.
	 */
	final String[] menu1={"删除该辅导","取消"};	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
		// The host must be MainActivity, since the fragment later reads its userinfo and
		// coach_icon_not.
		aty=((MainActivity)getActivity());
        return View.inflate(aty, R.layout.frag_coach, null);
    }

	@Override
	protected void initDataFromThread() {
		super.initDataFromThread();
	}

    @Override
    protected void initData() {
        super.initData();
    }
    
    /**
     * Rebinds the adapter to the shared static list. It relies on initWidget having already
     * created the adapter.
     */
    public void PushData(){
    	adapter.setDatas(MainActivity.mDatas);
    }

    @Override
    protected void widgetClick(View v) {
    	if(v!=null){
			super.widgetClick(v);
			switch(v.getId()){
			// Opens HelpActivity, although initWidget hides this button.
			case R.id.titlebar_img_back://辅导主场帮助
				openKoudai();
				break;
			case R.id.titlebar_img_menu://选择联系人
				openSelectFriend();
				break;
			}
		}	
    }
    
    void openKoudai(){
    	Intent it=new Intent();
		it.setClass(getActivity(), HelpActivity.class);
		startActivity(it);
	}
    
    @Override
	public void onResume() {
		super.onResume();
		
		// Rebinds the shared list on every resume, then recomputes the red dot from the database
		// rather than from mDatas.
		adapter.setDatas(MainActivity.mDatas);
		
		//是否在底导航上显示有小红点
		if(isShowNot())
			aty.coach_icon_not.setVisibility(View.VISIBLE);
		else
			aty.coach_icon_not.setVisibility(View.GONE);
	}
    
    //判断是否显示有小红点
    boolean isShowNot(){
    	// The dot depends only on stored rows: any one row with UnMessage=1 is enough to show it.
    	List<CoachChatInfo> list=SingletonDB.getInstance().db.findAllByWhere(CoachChatInfo.class, "UnMessage=1");
		if(list.size()>0)
			return true;
		else
			return false;
    }
    
	@Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        
        titlebar_img_back.setVisibility(View.GONE);
        titlebar_img_back.setImageResource(R.drawable.help_nor);
        
        // Roles below 2 get no contact-picker button. For example, UserRole 1 hides it, while 2 or
        // more shows it with the coach_menu icon.
        if(aty.userinfo.UserRole<2)
        	titlebar_img_menu.setVisibility(View.GONE);
        else{
        	titlebar_img_menu.setVisibility(View.VISIBLE);
        	titlebar_img_menu.setImageResource(R.drawable.coach_menu);
        }
        
        // The adapter wraps the same static mDatas that the click handlers index by position, so
        // positions match only while the adapter shows that list.
        adapter = new CoachAdapter(aty, MainActivity.mDatas);
        
        mList.setAdapter(adapter);

        titlebar_text_title.setText("口袋辅导");

        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				//删除会话
				if(MainActivity.mDatas.get(position).ChatId>0)
					ShowAlertDialog(position);
				return true;
			}
		});
        
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent();
				CoachChatInfo info=MainActivity.mDatas.get(position);
				
				//反序列化得到成员列表
	    		try {
					// memlist holds the members as JSON. If parsing fails, Members keeps its
					// previous value and the error is only printed.
					info.Members=(List<MemberInfo>) JSONHelper.parseCollection(MainActivity.mDatas.get(position).memlist,List.class, MemberInfo.class);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				//如果是一对一辅导，用对方的头像作为会话图标
            	if(info.MemberCount==2)
            		for(MemberInfo meminfo:info.Members)
    					 if(meminfo.UserInfo.UserId!=aty.userinfo.UserId)	 
    						 info.ChatIcon=meminfo.UserInfo.Avatar;  

            	//传到下个页面
            	it.putExtra("ChatId", info.ChatId);
        		it.putExtra("ChatName", info.ChatName);
        		
				Bundle bundle = new Bundle();
				bundle.putSerializable("CoachChatInfo", info);
				it.putExtras(bundle);
				it.setClass(aty, ChatMessageActivity.class);
				startActivity(it);
				
				// info is the same object as this list entry, so the unread flag and count are
				// zeroed once before the row is written back.
				MainActivity.mDatas.get(position).UnMessage=0;
				info.UnMessage=0;
				
				MainActivity.mDatas.get(position).ContentNum=0;
				info.ContentNum=0;
				
				// The update matches on ChatId, so every stored row with that id receives the
				// cleared unread values.
				SingletonDB.getInstance().db.update(info,"ChatId="+info.ChatId);
				adapter.setDatas(MainActivity.mDatas);
				
				//是否在底导航上显示有小红点
				if(isShowNot())
					aty.coach_icon_not.setVisibility(View.VISIBLE);
				else
					aty.coach_icon_not.setVisibility(View.GONE);
			} 
			
		});
    }
    
    //删除会话
    void ShowAlertDialog(final int position){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setItems(menu1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0://删除该辅导
					// Deletes the database rows first, then removes the list entry at the same
					// position, so both stores stay aligned.
					SingletonDB.getInstance().db.deleteByWhere(CoachChatInfo.class, "ChatId="+MainActivity.mDatas.get(position).ChatId);
					MainActivity.mDatas.remove(position);
					adapter.setDatas(MainActivity.mDatas);
					
					break;
				}
			}
		});
		builder.show();
    }
	
    //选择联系人
	void openSelectFriend(){   
        Intent intent=new Intent();
        intent.putExtra("TYPE", 0);
        intent.setClass(aty, SelectFriendInChatActivity.class);
        startActivity(intent);
	}
}
