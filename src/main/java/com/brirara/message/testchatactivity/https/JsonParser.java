/*
 * Static helpers that turn JSON text into Java objects using Gson and org.json. jsonToObject maps
 * a whole string to one class. jsonToList reads the "data" array from a top-level object obtained
 * through getJsonObject. jsonToListForMap parses a top-level array and returns the list under the
 * key "data". The constructor only stores a Context, which none of the static methods read.
 */
package com.brirara.message.testchatactivity.https;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * JSON解析类封装
 * 
 */
public class JsonParser
{
    
    
    
    /**
     * Key used both to read the array in jsonToList and to store the result in jsonToListForMap.
     */
    private static String DATA = "data";
    
    public Context mContext;
    
    /*-------------------------------------------------------------------
     构造函数
     -------------------------------------------------------------------*/
    
    /**构造函数
     * @param context
     */
    public JsonParser(Context context)
    {

        mContext = context;

    }
    
    /*-------------------------------------------------------------------
     公有函数
     -------------------------------------------------------------------*/
    
    /**Json解析成对象
     * @param <T>
     * @param jsonStr
     * @param clazz
     * @return
     */
    public static <T> T jsonToObject(String jsonStr, Class<T> clazz)
    {

        Gson gson = new Gson();
        // Malformed JSON makes Gson throw an unchecked exception, which is not caught here and
        // reaches the caller.
        T info = gson.fromJson(jsonStr, clazz);

        return info;

    }
    
    /**json字符串转JsonObject
     * @param jsonStr
     * @return
     */
    public static JSONObject getJsonObject(String jsonStr)
    {

        JSONObject map = null;
        if (jsonStr != null)
        {
            JSONTokener jsonParser = new JSONTokener(jsonStr);
            try
            {
                // nextValue returns the first value of any kind, so a top-level array or string
                // fails this cast. That failure is caught and gives null, as does a null input.
                map = (JSONObject) jsonParser.nextValue();
            }
            catch (Exception e)
            {
                map = null;
                e.printStackTrace();
            }
        }

        return map;
    }
    
    /**json字符串解析成列表
     * @param <T>
     * @param jsonStr
     * @param clazz
     * @return
     */
    public static <T> List<T> jsonToList(String jsonStr, Class<T> clazz)
    {
        List<T> cCarIllegals = new ArrayList<T>();
        // A null object here makes the next call throw; the exception is caught and the method
        // returns null. So null means a parse failure or a missing "data" array, while an empty
        // array gives an empty list.
        JSONObject reasonans = getJsonObject(jsonStr);
        Gson gson = new Gson();
        try
        {
            JSONArray carIllegalArray = reasonans.getJSONArray(DATA);
            for (int i = 0; i < carIllegalArray.length(); i++)
            {
                // Every element must be a JSON object; one element of another kind fails the whole
                // list and returns null.
                T t = gson.fromJson(carIllegalArray.getJSONObject(i)
                        .toString(), clazz);
                cCarIllegals.add(t);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return cCarIllegals;
    }
    
    /**解析为列表遍历
     * @param <T>
     * @param jsonStr
     * @param clazz
     * @return
     */
    public static <T> HashMap<String, List<T>> jsonToListForMap(String jsonStr,
            Class<T> clazz)
    {

        List<T> cCarIllegals = new ArrayList<T>();
        HashMap<String, List<T>> map = new HashMap<String, List<T>>();
        Gson gson = new Gson();
        try
        {
            // A failure partway keeps the elements already parsed: an array of 3 whose third
            // element is bad gives a list of 2. The map always holds the "data" key, even when the
            // parse fails.
            JSONArray carIllegalArray = new JSONArray(jsonStr);
            for (int i = 0; i < carIllegalArray.length(); i++)
            {
                T t = gson.fromJson(carIllegalArray.getJSONObject(i)
                        .toString(), clazz);
                cCarIllegals.add(t);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        map.put(DATA, cCarIllegals);
        return map;
    }
    
}
