/*
 * Decodes incoming chat data: ParseFromId turns an address into a numeric user id, and ParseBody
 * maps a JSON message body onto XmppContentInfo through Gson.
 */
package com.brirara.koudaifudao.xmpp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.koudaifudao.bean.XmppContentInfo;

import java.lang.reflect.Type;

public class XmppMessageParse {
	
	public int ParseFromId(String Fromid) {
		int index = Fromid.indexOf("@");
		// The text before "@" is the id, so "1024@host/android" gives 1024. Without an "@" the
		// whole string is parsed, and non-numeric text throws NumberFormatException.
		String userID = index < 0 ? Fromid : Fromid.substring(0, index);
		int UserIdSend = Integer.parseInt(userID);
		return UserIdSend;
	}
	public XmppContentInfo ParseBody(String spitBody) {
		Gson gson = new Gson();
		Type contendType = new TypeToken<XmppContentInfo>() {}.getType();
		XmppContentInfo contentinfo = gson.fromJson(spitBody, contendType);
		return contentinfo;
	}
}
