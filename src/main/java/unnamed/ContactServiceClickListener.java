/*
 * Opens a mail app addressed to the service_email string; if no app can handle mailto, it falls
 * back to a long toast showing that address.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.R;

/**
 * 账号被禁止对话框的"联系客服"：写邮件给客服
 */
public class ContactServiceClickListener implements DialogInterface.OnClickListener {
	MyAsync async;

	public ContactServiceClickListener(MyAsync async) {
		this.async = async;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent mail = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + async.context.getString(R.string.service_email)));
		// The context belongs to MyAsync and need not be an Activity, and starting an activity
		// from a non-Activity context requires the new-task flag.
		mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			async.context.startActivity(mail);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(async.context, R.string.service_email, Toast.LENGTH_LONG).show();
		}
	}
}
