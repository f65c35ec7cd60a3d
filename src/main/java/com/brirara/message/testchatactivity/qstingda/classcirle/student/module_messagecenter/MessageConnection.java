/*
 * Stores only the Context passed to its constructor and has no other behaviour.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter;

import android.content.Context;

/**
 * 消息连接
 */
public class MessageConnection {
	private Context mContext;
	/**
	 * 
	 * @param context 对象
	 */
	public MessageConnection(Context context){
		this.mContext = context;
	}
}
