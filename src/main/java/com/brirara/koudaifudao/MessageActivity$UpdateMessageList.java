/*
 * Broadcast receiver for the update-message action registered in MessageActivity.onCreate; it
 * tells the conversation adapter its data changed and scrolls the message list to its last row.
 */
package com.brirara.koudaifudao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageActivity$UpdateMessageList
  extends BroadcastReceiver
{
  final MessageActivity activity;

  public MessageActivity$UpdateMessageList(MessageActivity messageActivity) {
    activity = messageActivity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    MessageActivity.getConversationAdapter(activity).notifyDataSetChanged();
    MessageActivity.getMessageList(activity).setSelection(MessageActivity.getMessageList(activity).getCount() - 1);
    MessageActivity.getConversationAdapter(activity).notifyDataSetInvalidated();
  }
}
