/*
 * Keeps one KJDB database handle for the process, opened under the user id saved in preferences,
 * and makes sure a koudai folder exists on external storage. setContext must be called before the
 * first getInstance, because the constructor reads that id with the static context. When no id is
 * saved, db stays null until readUserInfo is called again.
 */
package com.brirara.koudaifudao.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.brirara.koudaifudao.bean.FriendInfo;

import java.io.File;
import java.io.Serializable;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.utils.PreferenceHelper;

/** 
 * 单例模式 静态内部类 
 * 
 */
public class SingletonDB implements Serializable
{

	private static final long serialVersionUID = 8361263129668180211L;
	public KJDB db = null;
	public File destDir;
	static Context mcontext;

	/** 
	 * 第一次调用才初始化，避免内存浪费 
	 */  
	private static class SingletonHolder {  
	    /**
	     * This holder class is loaded only on the first getInstance call, so the instance is built
	     * then, and the JVM's class initialisation runs the constructor once even with several
	     * threads.
	     */
	    static final SingletonDB INSTANCE = new SingletonDB();  
	}
	
	public static void setContext(Context context)
	{
		mcontext = context;
	}
	
	public static SingletonDB getInstance() {  
	    return SingletonHolder.INSTANCE;  
	}
	
	/**
	 * 避免反序列化破坏单例模式
	 */
	
	private Object readResolve() {
		// Hands back the process instance in place of the copy that deserialisation produced.
		return getInstance();
	}
	
	/** 
	 * 私有的构造函数 
	 */  
	private SingletonDB(){
		destDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()+"/koudai/");
		if (!destDir.exists())
		{
			destDir.mkdirs();
		}
		readUserInfo();
	}
	
	public void readUserInfo()
	{
		// 0 is returned when no user id has been stored, which leaves db null.
		int UserId = PreferenceHelper.readInt(mcontext,"first","user",0);
		if (UserId==0)
		{
			db = null;
		}else{
			// The database name is the user id as text, and it is opened at version 6.
			db = KJDB.create(mcontext, UserId+"", false, 6, new KJDB.DbUpdateListener()
			{
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
				{
					// The column is added only when the stored version is lower than 6.
					if (oldVersion < newVersion) {
						try {
							// The table name is the bean's class name with dots turned into
							// underscores, for example com_brirara_koudaifudao_bean_FriendInfo.
							String tab = FriendInfo.class.getName().toString().replace(".", "_");
							Log.e("tab", tab);
							String sql = "ALTER TABLE " +  tab + " ADD COLUMN Mark VARCHAR(50)";
							Log.e("sql", sql);
						    // A failing ALTER is logged and not rethrown, so opening the database
						    // still completes.
						    db.execSQL(sql);
						} catch (ExceptionInInitializerError e) {
						    Log.e("ExceptionInInitializerError", e.toString());
						} catch (SQLiteException e2) {
							Log.e("SQLiteException", e2.toString());
						}
					}
				}
				});
		}
	}
}
