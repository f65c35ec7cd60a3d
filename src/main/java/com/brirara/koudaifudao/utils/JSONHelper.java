/*
 * Thin wrappers around a new Gson per call: toJSON serializes any object, and parseCollection
 * builds the runtime type collectionClass of elementClass so the elements come back as
 * elementClass instead of generic maps.
 */
package com.brirara.koudaifudao.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;

import org.json.JSONException;

/**
 * Gson 转换：对象转 JSON，JSON 数组转集合
 */
public class JSONHelper {

	public static String toJSON(Object obj) {
		return new Gson().toJson(obj);
	}

	public static Collection<?> parseCollection(String json, Class<?> collectionClass, Class<?> elementClass)
			throws JSONException {
		try {
			return (Collection<?>) new Gson().fromJson(json,
					TypeToken.getParameterized(collectionClass, elementClass).getType());
		} catch (JsonSyntaxException e) {
			// Malformed JSON is rethrown as org.json's checked JSONException, so callers handle a
			// single exception type.
			throw new JSONException(e.getMessage());
		}
	}
}
