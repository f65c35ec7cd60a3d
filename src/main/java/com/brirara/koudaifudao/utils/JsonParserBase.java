/*
 * Maps user JSON objects, read with org.json, into NearbyPeopleData and its ApplyFriend subtype.
 * Parser turns a string into a JSONObject and hands it to ParserUserInfo. That method builds a
 * fresh object with the one-argument ParserFriendInfo and then adds IsFirstLogin. The two-argument
 * ParserFriendInfo fills a caller-supplied instance, which ParserApplyUserInfo uses to build an
 * ApplyFriend. Required keys are read with getInt or getString, so a missing key throws
 * JSONException, while optional keys are read only when present and non-null.
 */
package com.brirara.koudaifudao.utils;

import com.brirara.koudaifudao.bean.ApplyFriend;
import com.brirara.koudaifudao.bean.NearbyPeopleData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParserBase {
	/**
	 * Overwritten by each call to ParserUserInfo or the one-argument ParserFriendInfo, so
	 * concurrent calls on one instance share this field.
	 */
	NearbyPeopleData userinfo;
	
	public JsonParserBase(){
		
	}
	public Object Parser(String json) throws JSONException{
		JSONObject object=new JSONObject(json);
		return ParserUserInfo( object);
	}
	public Object ParserUserInfo(JSONObject object) throws JSONException {
		userinfo=(NearbyPeopleData) ParserFriendInfo(object);
		userinfo.IsFirstLogin=object.getInt("IsFirstLogin");
			
		return userinfo;
		
	}
	/**
	 * Unlike the one-argument version, this one skips QRCodeImg and Mark but reads the optional
	 * Grade and Subject; any field not in the JSON keeps the value the passed object already had.
	 */
	public Object ParserFriendInfo(JSONObject pobject,NearbyPeopleData userinfo) throws JSONException{
		userinfo.Userid = pobject.getInt("UserId");
		userinfo.Avatar = pobject.getString("Avatar");
		userinfo.BackgroundImg = pobject.getString("BackgroundImg");
		userinfo.City = pobject.getString("City");
		userinfo.District = pobject.getString("District");
		userinfo.NickName = pobject.getString("NickName");
		userinfo.Province = pobject.getString("Province");
		userinfo.Sex = pobject.getString("Sex");
		userinfo.Sign = pobject.getString("Sign");
		userinfo.UserRole = pobject.getInt("UserRole");
		userinfo.IsFriend=pobject.getInt("IsFriend");
		userinfo.VerifyStatus=pobject.getInt("VerifyStatus");
		if(!pobject.isNull("CoursewareImg")){
			userinfo.kjimg = pobject.getString("CoursewareImg");
		}
		if(!pobject.isNull("Grade")){
			userinfo.Grade = pobject.getString("Grade");
		}
		if(!pobject.isNull("Subject")){
			userinfo.Subject = pobject.getString("Subject");
		}
		return userinfo;
		
	}
	/**
	 * Always allocates a new NearbyPeopleData and stores it in userinfo; here QRCodeImg is
	 * required.
	 */
	public Object ParserFriendInfo(JSONObject jsonobject) throws JSONException{
		userinfo=new NearbyPeopleData();
		userinfo.Userid = jsonobject.getInt("UserId");
		userinfo.Avatar = jsonobject.getString("Avatar");
		userinfo.BackgroundImg = jsonobject.getString("BackgroundImg");
		userinfo.City = jsonobject.getString("City");
		userinfo.District = jsonobject.getString("District");
		userinfo.NickName = jsonobject.getString("NickName");
		userinfo.Province = jsonobject.getString("Province");
		userinfo.Sex = jsonobject.getString("Sex");
		userinfo.Sign = jsonobject.getString("Sign");
		userinfo.UserRole = jsonobject.getInt("UserRole");
		userinfo.IsFriend=jsonobject.getInt("IsFriend");
		userinfo.QRCodeImg=jsonobject.getString("QRCodeImg");
		userinfo.VerifyStatus=jsonobject.getInt("VerifyStatus");
		
		if(!jsonobject.isNull("Mark")){
			userinfo.monicker=jsonobject.getString("Mark");
		}
		if(!jsonobject.isNull("CoursewareImg")){
			userinfo.kjimg=jsonobject.getString("CoursewareImg");
		}
		
		return userinfo;
		
	}
	public Object ParserApplyUserInfo(JSONObject jsonobject) throws JSONException{
		ApplyFriend apply=new ApplyFriend();
		// Compiles only because ApplyFriend is a NearbyPeopleData, which is filled in place;
		// isApply starts at 0.
		apply=(ApplyFriend) ParserFriendInfo(jsonobject, apply);
		apply.isApply=0;
		return apply;
	}
}
