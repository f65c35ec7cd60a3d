package com.brirara.koudaifudao.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;

/**
 * Gson 转换：对象转 JSON，JSON 数组转集合
 */
public class JSONHelper {

	public static String toJSON(Object obj) {
		return new Gson().toJson(obj);
	}

	public static Collection<?> parseCollection(String json, Class<?> collectionClass, Class<?> elementClass) {
		if (json == null || json.length() == 0) {
			return null;
		}
		return (Collection<?>) new Gson().fromJson(json,
				TypeToken.getParameterized(collectionClass, elementClass).getType());
	}
}
