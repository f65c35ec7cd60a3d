/*
 * Typed front end over JsonParserBase. Each method calls a base parser and casts its Object result
 * to NearbyPeopleData. The apply-friend variant returns an ApplyFriend through that same type.
 */
package com.brirara.koudaifudao.utils;

import com.brirara.koudaifudao.bean.NearbyPeopleData;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPeopleJsonParser extends JsonParserBase{
	final int JSONFLAG=0;
	public NearbyPeopleJsonParser() {
		
	}
	public NearbyPeopleData Parser(String json) throws JSONException {
			return (NearbyPeopleData)super.Parser(json);		
	}
	public NearbyPeopleData Parser(JSONObject jsonobject) throws JSONException {
		return (NearbyPeopleData)super.ParserUserInfo(jsonobject);
	}
	public NearbyPeopleData ParserFriend(JSONObject jsonobject) throws JSONException{
		return (NearbyPeopleData)super.ParserFriendInfo(jsonobject);
	}
	public NearbyPeopleData ParserApplyFriend(JSONObject jsonobject) throws JSONException{
		return (NearbyPeopleData)super.ParserApplyUserInfo(jsonobject);
		
	}
}
