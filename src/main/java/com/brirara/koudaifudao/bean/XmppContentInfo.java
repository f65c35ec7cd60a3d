/*
 * Builds XML content messages for tutoring-room events and posts them, with sender and recipient,
 * to a chat-server endpoint that relays them as xmpp messages. Both submitXmpp variants build
 * their tags through tag, which escapes each value, then pass the body to send.
 */
package com.brirara.koudaifudao.bean;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 辅导操作通知（ctype 1 辅导变更，ctype 3 申请加入），经服务器 tongzhi.json 转发为 xmpp 消息
 */
public class XmppContentInfo {

	public static final String TONGZHI = "http://im-server.example:8651/plugins/chat/tongzhi.json";

	/**
	 * ctype 1：op_type 1 邀请 2 加入 3 请出 4 退出 5 改名 6/7 开启/关闭验证
	 */
	public static void submitXmpp(int ctype, String to_user_names, String to_user_ids, String from_user_id,
			String from_user_name, String room_data, String date, int op_type, String to) {
		// ctype is an int, so it goes into the attribute without escaping.
		StringBuilder sb = new StringBuilder("<content ctype=\"" + ctype + "\">");
		sb.append(tag("to_user_names", to_user_names)).append(tag("to_user_ids", to_user_ids));
		sb.append(tag("from_user_id", from_user_id)).append(tag("from_user_name", from_user_name));
		sb.append(tag("room_data", room_data)).append(tag("date", date));
		sb.append(tag("op_type", String.valueOf(op_type))).append("</content>");
		send(from_user_id, to, sb.toString());
	}

	/**
	 * ctype 3：申请加入辅导，发给房主 to
	 */
	public static void submitXmpp(int ctype, String room_id, String from_user_id, String from_role,
			String from_nickname, String from_avatar, int from, int to) {
		StringBuilder sb = new StringBuilder("<content ctype=\"" + ctype + "\">");
		sb.append(tag("room_id", room_id)).append(tag("from_user_id", from_user_id));
		sb.append(tag("from_role", from_role)).append(tag("from_nickname", from_nickname));
		sb.append(tag("from_avatar", from_avatar)).append(tag("desc", ""));
		// Date in Unix seconds: currentTimeMillis divided by 1000, so 12345 ms becomes 12.
		sb.append(tag("date", String.valueOf(System.currentTimeMillis() / 1000))).append("</content>");
		// The int from and to ids become the strings that send posts.
		send(String.valueOf(from), String.valueOf(to), sb.toString());
	}

	static void send(String from, String to, String body) {
		HttpParams params = new HttpParams();
		params.put("from", from);
		params.put("to", to);
		params.put("body", body);
		// The callback overrides nothing, so the response is not handled here.
		new KJHttp().post(TONGZHI, params, new HttpCallBack() {
		});
	}

	static String tag(String name, String value) {
		// Null becomes empty; & is replaced first so the &lt; and &gt; added next are not escaped
		// twice, e.g. a<b becomes a&lt;b.
		String v = value == null ? "" : value;
		v = v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + v + "</" + name + ">";
	}
}
