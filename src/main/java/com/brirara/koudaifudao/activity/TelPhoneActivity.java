/*
 * Lists the device's phone contacts, grouped and sorted by the first pinyin letter of their names,
 * with a side letter bar that jumps to each group. initData creates phonelist and fills it from
 * the contacts provider through getPhoneContacts. PhoneSort then sets each entry's sort letter and
 * sorts the list. initWidget passes that same list and the stored user to the adapter.
 */
package com.brirara.koudaifudao.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.TelPhoneAdapter;
import com.brirara.koudaifudao.bean.CharacterParser;
import com.brirara.koudaifudao.bean.PhoneInfo;
import com.brirara.koudaifudao.bean.PinyinPhoneComparator;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class TelPhoneActivity extends BaseActivity {
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.phone_list)
	private ListView mList;
	List<PhoneInfo> phonelist;
	TelPhoneAdapter adapter;
	@BindView(id = R.id.sidrbar)
	private SideBar sideBar;
	@BindView(id = R.id.dialog)
	private TextView dialog;

	private CharacterParser characterParser;
	private PinyinPhoneComparator pinyinComparator;
	private UserInfo user;
	private KJDB db;
	/**
	 * Only the name and number columns are queried. The two index constants below must match this
	 * order.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER};
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_phone);
	}

	@Override
	public void initData() {
		super.initData();
		phonelist = new ArrayList<PhoneInfo>();
		db = SingletonDB.getInstance().db;
		// First stored UserInfo row; it is passed to the adapter.
		user = db.findAll(UserInfo.class).get(0);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinPhoneComparator();
		getPhoneContacts();
		PhoneSort();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("添加手机好友");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		adapter = new TelPhoneAdapter(this, phonelist, user);
		mList.setAdapter(adapter);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no contact has that letter, and then the
				// list does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mList.setSelection(position);
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		}
	}

	/**
	 * The sort key is the uppercased first letter of the pinyin name, or "#" when that is not A–Z.
	 * An empty pinyin string (a contact without a name) is sorted under "#".
	 */
	private void PhoneSort() {
		// Example: a pinyin starting with "z" gets the letter "Z", and one starting with a digit
		// gets "#".
		for (int i = 0; i < phonelist.size(); i++) {

			String pinyin = characterParser.getSelling(phonelist.get(i).PhoneName);
			if (TextUtils.isEmpty(pinyin)) {
				pinyin = "#";
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				phonelist.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				phonelist.get(i).setSortLetters("#");
			}
		}
		// 根据a-z进行排序源数据
		Collections.sort(phonelist, pinyinComparator);
	}

	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				PhoneInfo item = new PhoneInfo();
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (!TextUtils.isEmpty(phoneNumber)) {
					// Spaces are removed first, so "+86 138 0000 0000" becomes "+8613800000000"
					// and then "13800000000" once "+86" is removed.
					if (phoneNumber.contains(" ")) {
						phoneNumber = phoneNumber.replace(" ", "");
					}
					if (phoneNumber.contains("+86")) {
						phoneNumber = phoneNumber.replace("+86", "");
					}
					// Only numbers that StringUtils.isPhone accepts are kept; the others are
					// dropped without notice.
					if (StringUtils.isPhone(phoneNumber)) {
						String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
						item.PhoneNum = phoneNumber;
						item.PhoneName = contactName;
						// Inserting at the front reverses the cursor order, but PhoneSort reorders
						// the list afterwards.
						phonelist.add(0, item);
					}
				}

			}

			// The toast shows when no row passed the checks. A null cursor skips both the toast
			// and the close.
			if (phonelist.size() <= 0) {
				ViewInject.toast("无法获取联系人");
			}
			phoneCursor.close();
		}
	}
}
