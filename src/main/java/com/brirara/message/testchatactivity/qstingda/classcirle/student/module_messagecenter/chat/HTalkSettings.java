/*
 * Chat alert settings kept in a separate SharedPreferences file for each user ID, so switching
 * accounts switches settings; vibration reads as on until false is stored.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 每个登录账号的聊天提醒设置
 */
public class HTalkSettings {
	SharedPreferences prefs;

	public HTalkSettings(Context context, String userId) {
		prefs = context.getSharedPreferences("talk_settings_" + userId, Context.MODE_PRIVATE);
	}

	public boolean getVibration() {
		return prefs.getBoolean("vibration", true);
	}
}
