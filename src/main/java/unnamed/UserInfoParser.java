/*
 * Copies a server user JSON object field by field into a UserInfo or an ApplyFriend.
 * parseUserResponse parses raw text and hands it to parseUser; parseUser and parseApplyFriend
 * create the target object, and both fill it through fill.
 */
package unnamed;

import User.ApplyFriend;
import User.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器用户 JSON（UserId、NickName…）转成本地 UserInfo
 */
public class UserInfoParser {

	public UserInfo parseUser(JSONObject json) throws JSONException {
		return fill(new UserInfo(), json);
	}

	public UserInfo parseUserResponse(String content) throws JSONException {
		return parseUser(new JSONObject(content));
	}

	public Object parseApplyFriend(JSONObject json) throws JSONException {
		return fill(new ApplyFriend(), json);
	}

	<T extends UserInfo> T fill(T user, JSONObject json) throws JSONException {
		// UserId is the only required key: getInt throws JSONException if it is missing, while
		// every other field falls back to "" or 0.
		user.Userid = json.getInt("UserId");
		user.NickName = json.optString("NickName");
		user.Avatar = json.optString("Avatar");
		user.UserRole = json.optInt("UserRole");
		user.Sex = json.optString("Sex");
		user.Sign = json.optString("Sign");
		user.Phone = json.optString("Phone");
		user.Grade = json.optString("Grade");
		user.Subject = json.optString("Subject");
		user.Province = json.optString("Province");
		user.City = json.optString("City");
		user.District = json.optString("District");
		user.QRCodeImg = json.optString("QRCodeImg");
		user.BackgroundImg = json.optString("BackgroundImg");
		user.IdentStatus = json.optInt("IdentStatus");
		user.IsFriend = json.optInt("IsFriend");
		// isNull is true for a missing key and for JSON null, so both give "" instead of whatever
		// optString would return for an explicit null.
		user.kjimg = json.isNull("CoursewareImg") ? "" : json.optString("CoursewareImg");
		return user;
	}
}
