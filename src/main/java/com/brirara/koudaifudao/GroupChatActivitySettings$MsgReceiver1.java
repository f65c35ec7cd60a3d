package com.brirara.koudaifudao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Refreshes the settings screen when an "APPLP_FRIENDS" broadcast arrives, based on its "flage"
 * extra.
 */
public class GroupChatActivitySettings$MsgReceiver1 extends BroadcastReceiver
{
  final GroupChatActivitySettings activity;

  public GroupChatActivitySettings$MsgReceiver1(GroupChatActivitySettings settings) { this.activity = settings; }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // After leaving the chat its row is gone and the screen is closing.
    if (this.activity.isFinishing()) return;
    switch (intent.getIntExtra("flage", -1))
    {
    // A missing extra reads as -1 and is ignored.
    default:
      return;
    // Reloads members, then refreshes the name, owner and grid.
    case 2:
      this.activity.unregisterConnectionReceiver();
      if ("".equals(this.activity.chatInfo.ChatName))
      {
        this.activity.chatNameText.setText("未命名");
      }
      else
      {
        this.activity.chatNameText.setText(this.activity.chatInfo.ChatName);
      }
      this.activity.masterNameText.setText(this.activity.getOwnerNickName());
      this.activity.memberAdapter.setMembers(this.activity.chatInfo.Members);
      this.activity.memberAdapter.notifyDataSetInvalidated();
      Log.e("MsgReceiver", "MsgReceiver");
      return;
    // Reloads only the member grid.
    case 3:
      this.activity.unregisterConnectionReceiver();
      this.activity.memberAdapter.setMembers(this.activity.chatInfo.Members);
      this.activity.memberAdapter.notifyDataSetInvalidated();
      return;
    case 5:
      // Needs the join views, which are bound only for editors in group mode.
      this.activity.refreshJoinCount();
      return;
    }
  }
}
