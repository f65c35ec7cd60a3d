package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 以 JSON 方式 POST 请求，应答按 position 交给 MyAsync 对应的解析方法
 */
public class SingleUserRequestTask extends AsyncTask<Object, Void, String> {
	MyAsync async;

	public SingleUserRequestTask(MyAsync async) {
		this.async = async;
	}

	@Override
	protected void onPreExecute() {
		if (async.rememberMe != null && async.rememberMe) {
			async.progressDialog = new ProgressDialog(async.context);
			async.progressDialog.setMessage(async.content);
			async.progressDialog.setCanceledOnTouchOutside(false);
			async.progressDialog.show();
		}
		if (async.anchorView != null) {
			async.anchorView.setClickable(false);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		return post((String) params[0], (JSONObject) params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (async.progressDialog != null && async.progressDialog.isShowing()) {
			async.progressDialog.dismiss();
		}
		if (async.anchorView != null) {
			async.anchorView.setClickable(true);
		}
		if (result == null) {
			Toast.makeText(async.context, "网络连接异常", Toast.LENGTH_SHORT).show();
			if (async.userInfoListener != null) {
				async.userInfoListener.finish();
			}
			return;
		}
		dispatch(async, result);
	}

	static void dispatch(MyAsync async, String result) {
		switch (async.position) {
		case 5:// 登录用户资料
		case 1:// 账号登录
			async.onAccountCode(result);
			break;
		case 2:// 手机号注册
			async.onVerifyCode(result);
			break;
		case 3:// 发送验证码
			async.onMessage(result);
			break;
		case 4:// 第三方登录
			async.onLoginResult(result);
			break;
		case 6:// 模糊搜索
			async.onSearchResult(result);
			break;
		case 8:// 用户详情
			async.onApplyFriend(result);
			break;
		case 9:// 手机联系人
			async.parseUsers(result, false);
			break;
		case 10:// 附近的人
			async.parseUsers(result, true);
			break;
		case 12:// 推荐好友
			async.onRecommendLoaded(result);
			break;
		case 13:// 群详情
			if (async.userInfoListener != null) {
				async.userInfoListener.finish(result);
			}
			async.onChatInfoLoaded(result);
			break;
		case 15:// 邀请
		case 21:
			async.onSettingStatus(result);
			break;
		case 24:// 个人主页
			async.onHomePageLoaded(result);
			break;
		case 27:// 课件详情
			async.onCoursewareDetails(result);
			break;
		case 28:// 账号状态
			async.onStatusFinished(result);
			break;
		case 102:// 建群
			async.onCreateChatResult(result);
			break;
		case 103:// 朋友圈
			MyAsync.notifyFriendCircle(async, result);
			break;
		case 104:// 赞、评论
			MyAsync.notifyFriendCircleAdd(async, result);
			break;
		case 105:// 消息
			MyAsync.notifyMessageList(async, result);
			break;
		default:
			async.onOperationResult(result);
			break;
		}
	}

	/**
	 * 失败时返回 null
	 */
	public static String post(String url, JSONObject params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write((params == null ? "{}" : params.toString()).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
