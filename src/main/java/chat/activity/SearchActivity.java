/*
 * Runs a contact search screen. On creation it loads the stored users through userDao, takes the
 * first row as the current user, keeps the contacts already chosen on the previous screen from the
 * "mList" extra, and binds the edit box, back text, cancel image and result list to listener
 * classes that receive this activity. Results are shown by a FuzzySearchAdapter over a list that
 * starts empty, and the listeners reach private fields through the static accessors. Leaving with
 * the back key clears both lists and returns result code 9.
 */
package chat.activity;

import User.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.adapter.FuzzySearchAdapter;
import chat.entity.SelectChatUserInfoEntity;

import com.brirara.koudaifudao.BaseActivity;
import com.brirara.koudaifudao.R;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.SearchEditorActionListener;
import unnamed.SearchBackClickListener;
import unnamed.SearchCancelClickListener;
import unnamed.SearchItemClickListener;

public class SearchActivity extends BaseActivity {
	private List<UserInfo> userList;
	// 基础List集合
	private static List<SelectChatUserInfoEntity> chatUserList;// 未选中的
	private FuzzySearchAdapter adapter;/* 搜索Adapter */
	private EditText searchEdit;
	private ListView listView;
	private TextView backView;
	private ImageView cancelImage;// 取消按钮
	private String userId;
	public UserInfo currentUser = new UserInfo();
	/* 查询数据库相关 */
	public List<UserInfo> users = null;

	/**
	 * Null until a listener stores a choice through setSelectedUser. It is read back through
	 * getSelectedUser.
	 */
	private SelectChatUserInfoEntity selectedUser;// 当前选中的人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);

		try {
			users = MyAppLication.userDao.queryForAll();
			currentUser = users.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Expects at least one stored user, because get(0) on an empty result throws
		// IndexOutOfBoundsException.
		userId = String.valueOf(users.get(0).Userid);

			userList = (List<UserInfo>) getIntent().getSerializableExtra(
					"mList");// 上个界面已经选中的联系人

		// initViews must run before bindListeners, since the listeners are attached to the views
		// it looks up.
		initViews();
		bindListeners();
		
	}

	private void bindListeners() {
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(
				this));
		
		backView.setOnClickListener(new SearchBackClickListener(this));
		
		cancelImage.setOnClickListener(new SearchCancelClickListener(this));
		
		listView.setOnItemClickListener(new SearchItemClickListener(this));
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_et);
		backView = (TextView) findViewById(R.id.search_back);
		cancelImage = (ImageView) findViewById(R.id.cancle_image);
		listView = (ListView) findViewById(R.id.search_listview);
				chatUserList = new ArrayList<SelectChatUserInfoEntity>();
				adapter = new FuzzySearchAdapter(this, chatUserList);
				listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (chatUserList != null) {
				userList.clear();
				chatUserList.clear();
				adapter.notifyDataSetChanged();
			}
			// The caller receives code 9 together with an Intent that carries no extras.
			setResult(9, new Intent());
			finish();
		}

		return false;
	}

	public static FuzzySearchAdapter getAdapter(SearchActivity searchActivity) {
		return searchActivity.adapter;
	}

	public static void setSelectedUser(SearchActivity searchActivity,
			SelectChatUserInfoEntity selected) {
		searchActivity.selectedUser = selected;
	}

	public static SelectChatUserInfoEntity getSelectedUser(
			SearchActivity searchActivity) {
		return searchActivity.selectedUser;
	}

	public static EditText getSearchEdit(SearchActivity searchActivity) {
		return searchActivity.searchEdit;
	}

	public static List getChatUserList() {
		return chatUserList;
	}

	public static List getUserList(SearchActivity searchActivity) {
		return searchActivity.userList;
	}

}
