package com.brirara.koudaifudao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the conversation on the update broadcast and scrolls to the last row. The count includes
 * the header view.
 */
public class MessageSystemActivity$UpdateMessageList extends BroadcastReceiver
{
  final MessageSystemActivity activity;

  public MessageSystemActivity$UpdateMessageList(MessageSystemActivity messageSystemActivity)
  {
    activity = messageSystemActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    intent.getIntExtra("flage", -1);
    MessageSystemActivity.getConversationAdapter(activity).notifyDataSetChanged();
    MessageSystemActivity.getChatListView(activity).setSelection(MessageSystemActivity.getChatListView(activity).getCount() - 1);
    MessageSystemActivity.getConversationAdapter(activity).notifyDataSetInvalidated();
  }
}
