/*
 * Shared manager that owns a MessageParser and a Message to parse. Callers set the message with
 * setMsg and then call startMessageParser. That method passes the stored message to the parser
 * with a listener, which logs results and forwards only results with what equal to 1 to the
 * caller's Handler.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 消息管理类
 */
public class MessageManager {
	public static MessageManager managerself  = null;
	public Context mcontext = null ;
	public static final int XMPP_MESSAGE_UPDATELIST = 0X103;
	private static final String LOG = "MessageManager";
	public static final String KEY_STATE = "key_state";
	public static final String ACTION_UPDATE_MESSAGELIST = "com.brirara.classcirleforteacher.UPDATE_MESSAGE_CHANGED";
	public Message msg = new Message();
    private MessageParser msgParser;

    public Message getMsg() {
        return msg;
    }

    /**
     * A null argument is ignored, so msg is never null, and a parse started without setMsg uses
     * the empty Message created with the field.
     */
    public void setMsg(Message msg) {
        if (msg != null){
            this.msg = msg;
        }
    }

    public MessageManager(Context mContext){
    	msgParser = new MessageParser(mContext);
    	mcontext = mContext;
    }
    
    
	/**
	 * The instance is created lazily without locking, and once it exists the Context passed to
	 * later calls is ignored.
	 */
	public static MessageManager getInstance(Context mContext){
	if( managerself == null){
	managerself = new  MessageManager(mContext);
	}

	return managerself ;
	}
	
	/**
	 * 
	*<p>功能描述: 开启消息解析</>
	* @param handler 解析完成回调handler
	 */
	public void startMessageParser(final Handler handler){
		msgParser.startOnParserListener(new MessageParser.MessageParserListener() {

			@Override
			public void onParserListener(Message msg) {
				
				switch (msg.what) {
				case 0:
                    Log.d(LOG, "解析私信消息成功");
					break;
				case 1:
                    Log.d(LOG, "解析答疑消息成功");
					// A new Message with what set to 1 carries the received Bundle to the handler.
					// A what of 0 is only logged, and any other value is dropped.
					Message newMsg = new Message();
					newMsg.what = 1;
					newMsg.setData(msg.getData());
					handler.sendMessage(newMsg);
					break;
				default:
					break;
				}
			}
		}, getMsg());
	}

	
}
