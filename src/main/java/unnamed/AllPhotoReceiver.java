/*
 * On any broadcast it is registered for, redraws the photo grid's check marks from the shared
 * selection and updates the done button.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirara.showimg.ShowAllPhoto;

/**
 * 别处改了已选图片：刷新格子和完成按钮
 */
public class AllPhotoReceiver extends BroadcastReceiver {
	ShowAllPhoto activity;

	public AllPhotoReceiver(ShowAllPhoto activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ShowAllPhoto.getAdapter(activity).notifyDataSetChanged();
		activity.updateOkButton();
	}
}
