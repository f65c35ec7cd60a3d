/*
 * Opens the local SQLite database through ORMLite and creates six tables: the logged-in user,
 * friends, friend requests, groups, join requests and public accounts. The friend table reuses the
 * UserInfo class under another table name, so it needs its own DAO built from a copied table
 * config. getFriendDao builds that DAO once and caches it, and onCreate calls it so the friend
 * table can be created from that config. onUpgrade only reruns onCreate, so existing tables and
 * their columns are left as they are.
 */
package Sql;

import User.ApplyFriend;
import User.ChatInfo;
import User.JoinMember;
import User.PublicUser;
import User.UserInfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 旧版本地库：登录用户、好友、好友申请、群、入群申请、公众号
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "koudai.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
			// Goes through the friend DAO's config, because the UserInfo annotation alone would
			// name the userinfo table again.
			TableUtils.createTableIfNotExists(connectionSource, getFriendDao().getTableConfig());
			TableUtils.createTableIfNotExists(connectionSource, ApplyFriend.class);
			TableUtils.createTableIfNotExists(connectionSource, ChatInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, JoinMember.class);
			TableUtils.createTableIfNotExists(connectionSource, PublicUser.class);
		} catch (SQLException e) {
			// onCreate cannot throw checked exceptions, so an SQL failure is rethrown unchecked
			// and stops the database from opening.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		onCreate(database, connectionSource);
	}

	/**
	 * 好友与登录用户同为 UserInfo，存在 friend 表
	 */
	static DatabaseTableConfig<UserInfo> friendTable(ConnectionSource connectionSource)
			throws SQLException {
		// Reads UserInfo's field annotations into a fresh config and changes only the table name,
		// so both tables have the same columns.
		DatabaseTableConfig<UserInfo> config = DatabaseTableConfigUtil.fromClass(
				connectionSource, UserInfo.class);
		config.setTableName("friend");
		return config;
	}

	/**
	 * Null until the first getFriendDao call, then reused for the life of this helper.
	 */
	private BaseDaoImpl<UserInfo, Integer> friendDao;

	/**
	 * 新建的 DAO 会顶替 DaoManager 里 UserInfo 类的登录用户 DAO：登记回去，好友 DAO 按 friend 表配置登记
	 */
	public BaseDaoImpl<UserInfo, Integer> getFriendDao() throws SQLException {
		if (friendDao == null) {
			ConnectionSource cs = getConnectionSource();
			// Fetched before the friend DAO is registered so the user DAO can be registered again
			// right after.
			Dao<UserInfo, Integer> userDao = getDao(UserInfo.class);
			// BaseDaoImpl is abstract, so an empty anonymous subclass is needed to create an
			// instance.
			friendDao = new BaseDaoImpl<UserInfo, Integer>(cs, friendTable(cs)) {};
			DaoManager.registerDaoWithTableConfig(cs, friendDao);
			DaoManager.registerDao(cs, userDao);
		}
		return friendDao;
	}
}
