package com.brirara.koudaifudao;

import User.ChatInfo;
import User.UserInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;

public class TutorShipActivity$MsgReceiver extends BroadcastReceiver {
    final TutorShipActivity activity;

    public TutorShipActivity$MsgReceiver(TutorShipActivity tutorShipActivity) {
        super();
        this.activity = tutorShipActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int flag = intent.getIntExtra("flage", -1);
        switch (flag) {
        case 0:
        	activity.handleFriendApply(intent);
            break;
        case 1:
        	activity.handleAgreeApply(intent);
            break;
        case 2:
            boolean isupdate = false;
            try {
            	List<ChatInfo> caList = MyAppLication.chatDao.queryBuilder().query();
            	for (ChatInfo cha : caList) {
            		if (cha.UpdataCount == 1) {
            			isupdate = true;
            			break;
            		}
            	}
                
				if (isupdate) {
					activity.tutorIcon.setVisibility(View.VISIBLE);
				} else {
					activity.tutorIcon.setVisibility(View.GONE);
				}
				// 刷新列表内容
				activity.tutorFragment.loadChats();
				activity.tutorFragment.refreshList();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
				e.printStackTrace();
			}
            break;
            case -100:
            case 3:
                try {
					String deleteUser = intent.getStringExtra("delete");
					UserInfo usif = (UserInfo) MyAppLication.friendDao
							.queryBuilder().where()
							.eq("Userid", Integer.parseInt(deleteUser))
							.queryForFirst();
					MyAppLication.friendDao.delete(usif);
					activity.communicationFragment.refreshFriends();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
        		break;
        }
    }
}
