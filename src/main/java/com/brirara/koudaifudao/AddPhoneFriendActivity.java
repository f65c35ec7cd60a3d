/*
 * Reads the device's phone contacts into friendList and sends their mobile numbers to the server
 * to find related users. The server's reply is handled by AddPhoneResultListener. The static
 * getters and setters expose private fields (list view, adapter, helper, character parser) to the
 * listener classes that this activity passes itself to. indexOfPhone lets those classes map a
 * phone number back to its position in friendList.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.view.SideBar;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddPhoneBackListener;
import unnamed.AddPhoneItemClickListener;
import unnamed.AddPhoneResultListener;
import unnamed.AddPhoneSideBarListener;
import unnamed.PhoneContact;
import unnamed.PhoneHelper;
import unnamed.SortAdapter;
import com.brirara.koudaifudao.bean.CharacterParser;

public class AddPhoneFriendActivity extends BaseActivity
{
	/**
	 * The column order fixes the cursor indices used in loadContacts: 0 is the display name and 1
	 * is the number.
	 */
	private static final String[] PROJECTION_COLUMNS = { Phone.DISPLAY_NAME,Phone.NUMBER};
	
	 private ListView listView;
    private CharacterParser contactManager;
    private SortAdapter adapter;
    private SideBar sideBar;
    private TextView dialogText;
    private PhoneHelper helper;
    ImageButton backButton;
    /**
     * Built as a comma-separated list in loadContacts; the trailing comma is removed before it is
     * sent.
     */
    String phoneNumbers = "";
    public UserInfo user = null;
    public List<PhoneContact> friendList = null;
    public static ListView getListView(AddPhoneFriendActivity activity)
    {
    	return activity.listView;
    }
    
    public static SortAdapter getAdapter(AddPhoneFriendActivity activity)
    {
    	return activity.adapter;
    }
    
    public static PhoneHelper getHelper(AddPhoneFriendActivity activity)
    {
    	return activity.helper;
    }
    
    public static void setHelper(AddPhoneFriendActivity activity,PhoneHelper helper)
    {
    	activity.helper = helper;
    }
    
    public static CharacterParser getContactManager(AddPhoneFriendActivity activity)
    {
    	return activity.contactManager;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_phone_friend);
        initViews();
	}
	void initViews(){
		try {
			user = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        contactManager = CharacterParser.getInstance();
        adapter = new SortAdapter();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        // Must exist before loadContacts, which appends every usable contact to it.
        friendList = new ArrayList<PhoneContact>();
        // Runs before listView and the back button are looked up, so the request is started while
        // the rest of the screen is still being wired.
        loadContacts();
        listView = (ListView) findViewById(R.id.data);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new AddPhoneBackListener(this));
        sideBar.setTextView(dialogText);
        /**
         * 设置滑动的时候首字母更新
         */
        sideBar.setOnTouchingLetterChangedListener(new AddPhoneSideBarListener(this));
        
        /**
         * 对应列表点击事件的处理
         */
        listView.setOnItemClickListener(new AddPhoneItemClickListener(this));
	}
    private void loadContacts()
    {
        Cursor cur = this.getContentResolver().query(Phone.CONTENT_URI,PROJECTION_COLUMNS,
                null, null, null);
        // A null cursor ends loading silently, with no toast and no request.
        if(cur == null){
        	return;
        }

        // Rows with an empty number are skipped, and the PhoneContact created for them is dropped.
        while (cur.moveToNext())
        {
        	PhoneContact phone = new PhoneContact(this);
        	String number = cur.getString(1);
        	if(!TextUtils.isEmpty(number)){
        		// All spaces are removed, then every "+86" is removed. For example "+86 138 0000
        		// 0000" becomes "+8613800000000" and then "13800000000".
        		if(number.contains(" ")){
        			number = number.replace(" ", "");
        		}
        		if(number.contains("+86")){
        			number = number.replace("+86", "");
        		}
        		// Only numbers accepted by isMobileNumber are sent and marked type 0; other
        		// numbers keep whatever type the PhoneContact constructor set, but are still added
        		// to the list.
        		if(MyAppLication.isMobileNumber(number))
        		{
        			phoneNumbers += number+",";
        			phone.type = 0;
        			phone.number = number;
        		}
        		String name = cur.getString(0);
        		phone.number = number;
        		phone.name = name;
        		// Inserting at index 0 leaves friendList in the reverse of the cursor's order.
        		friendList.add(0, phone);
        	}
        		}
        // The request is sent only if at least one mobile number was found. Otherwise the toast
        // appears even when non-mobile contacts were added to friendList.
        if(!phoneNumbers.equals(""))
     	{
        	// Drops the trailing comma, e.g. "13800000000,13900000000," becomes
        	// "13800000000,13900000000".
        	phoneNumbers = phoneNumbers.substring(0,phoneNumbers.length()-1);
        	cur.close();
     		JSONObject param=new JSONObject();
     		try {
     			param.put("userid", user.Userid);
     			param.put("phones", phoneNumbers);
     			param.put("thirdFlag",0);
     		} catch (NumberFormatException e) {
     			e.printStackTrace();
     		} catch (JSONException e) {
     			e.printStackTrace();
     		}
     		MyAsync async = new MyAsync(this,true,"https://api.tutoring.example/friends/GetRelateUserList",param,null,"获取手机好友列表",9);
     		async.setUserInfoListener(new AddPhoneResultListener(this));
     		async.startRequest();
     	} 
     	else
     	{
     		cur.close();
     		Toast.makeText(AddPhoneFriendActivity.this,  "无法获取联系人", Toast.LENGTH_SHORT).show();
     	}
    }
    /**
     * Linear scan that skips entries of type 2 and returns the index of the first remaining entry
     * whose number equals phone exactly, or -1 if there is none.
     */
    public int indexOfPhone(String phone)
    {
    	for(int i=0;i<friendList.size();i++)
    	{
    		if(friendList.get(i).type==2)
    			continue;
    		if(friendList.get(i).number.equals(phone))
    		{
    			return i;
    		}
    	}
    	return -1;
    }
}
