/*
 * Handles push broadcasts by their "action" code. Action 10001 carries a byte payload, which is
 * shown as a tappable notification that opens the app's launch activity. Action 10002 reports the
 * client id, which is only logged.
 */
package com.brirara.koudaifudao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class KoudaiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts without extras carry no action code and are ignored.
		if (bundle == null) {
			return;
		}
		switch (bundle.getInt("action")) {
		case 10001:
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decodes the payload with the platform default charset.
				String data = new String(payload);
				// 解析消息创建一个通知
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				long when = System.currentTimeMillis();

				// 当点击消息时就触发这个Intent: 打开应用的启动页
				Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 is used for every notification, so each one opens the same launch
				// intent.
				PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

				// 构建notification对象
				Notification.Builder builder = new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle("口袋辅导")
						.setWhen(when)
						.setContentText(data)
						.setContentIntent(contentItent)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_SOUND);

				// From Android O onward a notification needs a channel. Creating the "push"
				// channel again with the same id does not make a second one.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					mNotificationManager.createNotificationChannel(new android.app.NotificationChannel("push", "口袋辅导", NotificationManager.IMPORTANCE_DEFAULT));
					builder.setChannelId("push");
				}
				// A fixed notification id of 1 means each new push replaces the one still showing.
				Notification notification = builder.build();

				// 将这个notification放到通知栏中
				mNotificationManager.notify(1, notification);
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d("GetuiSdkDemo", "Got ClientID:" + cid);
			break;
		default:
			break;
		}
	}

}
