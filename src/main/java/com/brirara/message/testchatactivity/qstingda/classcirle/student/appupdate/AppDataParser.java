/*
 * Turns a JSON response string into an AppEnity with Gson, after passing the given context to the
 * JsonParser base constructor.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.appupdate;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AppDataParser extends JsonParser{
	private Context mcontext;
	public AppDataParser(Context mContext) {
		super(mContext);
		this.mContext=mContext;
	}

	
	/**
	 * 从JSON中获取对象
	 * 
	 * @param string
	 * @return
	 */
	public AppEnity getAppDataInfo(String string)  {
		Gson gson=new Gson();
		
		// Gson fills AppEnity fields whose names match the JSON keys exactly; a null string gives
		// null and malformed JSON throws JsonSyntaxException.
		AppEnity appEnity=gson.fromJson( string, new TypeToken<AppEnity>(){}.getType());
		return appEnity;

	}
}
