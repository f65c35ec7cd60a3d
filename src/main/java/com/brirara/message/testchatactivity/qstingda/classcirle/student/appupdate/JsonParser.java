/*
 * Static helpers that turn JSON text into objects with Gson. jsonToObject maps a whole string to
 * one class. The two list helpers first parse the text with getJsonObject, take the array under
 * the data key, and map each element through Gson. They differ only in how a failure is reported.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.appupdate;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json转换类
 */
public class JsonParser {
	public Context mContext;
	/**
	 * The key of the array that both list helpers read, as in the top level of
	 * {"data":[{...},{...}]}.
	 */
	private static String DATA = "data";
	
	public JsonParser(Context context){
		this.mContext = context;
	}

	/**
	 * <p>功能描述: json转换为对象</p>
	 * @param jsonData json数据
	 * @param clazz class名称
	 * @return clazz 对象
	 */
    public static <T> T  jsonToObject(String jsonData, Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(jsonData, clazz);
    }
    
	/**
	 * <p>功能描述: json转换为JSONObject</p>
	 * @param json json字符串
	 * @return JSONObject对象
	 */
	public static JSONObject getJsonObject(String json) {
		// This stays null when json is null, is not valid JSON, or is a top-level array, because
		// the cast to JSONObject then fails and the exception is caught.
		JSONObject jsonObject = null;
		if (json != null) {
			JSONTokener jsonParser = new JSONTokener(json);
			try {
				jsonObject = (JSONObject) jsonParser.nextValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}
	
	/**
	 * <p>功能描述: json转换为Clazz</p>
	 * @param json json字符串
	 * @param clazz clazz类型对象
	 * @return 
	 */
	public static <T> List<T> jsonToList(String json, Class<T> clazz) {
		List<T> lists = new ArrayList<T>();
		JSONObject jsonObject = getJsonObject(json);
		Gson gson = new Gson();
		try {
			// 获取data字段
			JSONArray jsonArray = jsonObject.getJSONArray(DATA);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				T t = gson.fromJson(jsonObject1.toString(), clazz);
				lists.add(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives null rather than a partial list, including a missing data key, a
			// null object from getJsonObject, or an element that is not an object. An empty data
			// array gives an empty list.
			return null;
		}
		return lists;
	}
	
	/**
	 * <p>功能描述: json数据转换为集合</p>
	 * @param json json数据
	 * @param clazz 集合对象
	 * @return 返回集合，key：data；解析失败时不含 data
	 */
	public static <T> HashMap<String, List<T>> jsonToListForMap(String json , Class<T> clazz){
		// Unlike jsonToList, this never returns null. A failure returns an empty map with no data
		// key, so callers test containsKey. On success, data maps to the list, which is empty when
		// the array is empty.
		List<T> lists = new ArrayList<T>();
		HashMap<String, List<T>> hashMap = new HashMap<String, List<T>>();
		Gson gson = new Gson();
		try {
			
			// 获取data字段
			JSONArray jsonArray = getJsonObject(json).getJSONArray(DATA);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				T t = gson.fromJson(jsonObject1.toString(), clazz);
				lists.add(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here drops any items already parsed, and the data key is never added.
			return hashMap;
		}
		hashMap.put(DATA, lists);
		return hashMap;
		
	}
	
}
