/*
 * Holds one Gson instance and uses it to turn NotificationMessBean and WorkSaveBean objects into
 * JSON text, and to parse JSON back into a NotificationMessBean.
 */
package com.brirara.message.testchatactivity.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.WorkSaveBean;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.NotificationMessBean;

import java.lang.reflect.Type;

/**
 * 
 * @Todo TODO JSON和对象的转换
 */
public class JsonUtil {

	private Gson gson;

	public JsonUtil() {
		this.gson = new Gson();
	}

	/**
	 * 
	 * @Todo TODO 将对象转为JSON数据
	 * @param NotificationMess
	 * @return
	 */
	public String objectToJson(NotificationMessBean NotificationMess) {
		String json = gson.toJson(NotificationMess);
		return json;
	}

	/**
	 * 
	 * @Todo TODO 将对象转为XML数据
	 * @param book
	 * @return
	 */
	public String ObjectToXml(NotificationMessBean book) {
		String xmlStr = "";
		return xmlStr;
	}

	/**
	 * 
	 * @Todo TODO 将json数据转为对象数据
	 * @param jsonString
	 * @return
	 */
	public NotificationMessBean jsonToObject(String jsonString) {
		NotificationMessBean NotificationMess = null;
		try {
			// The TypeToken captures the target type for Gson; a plain class literal would do for
			// this non-generic bean.
			Type type = new TypeToken<NotificationMessBean>() {
			}.getType();
			NotificationMess = gson.fromJson(jsonString, type);
		} catch (Exception e) {
			System.out.println("解析json数据出现异常");
			return null;
		}
		return NotificationMess;
	}
	
	public String objectToJsonSave(WorkSaveBean entry) {
		String json = gson.toJson(entry);
		return json;
	}

}
