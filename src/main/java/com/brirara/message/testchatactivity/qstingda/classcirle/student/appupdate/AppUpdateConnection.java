/*
 * Checks for an app update by posting the current version number and a type as form fields to
 * /Sys/CheckUpdate, and hands the outcome to the caller's PostExecute callback.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.appupdate;

import android.content.Context;

import com.brirara.message.testchatactivity.https.task.HttpConnectTask;
import com.brirara.message.testchatactivity.https.task.PostExecute;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * app更新请求
 */
public class AppUpdateConnection {
	private Context mContext;
	
	public AppUpdateConnection(Context context){
		this.mContext = context;
	}
	
    /**
    * <p>功能描述: 检查app更新</p>
    * @param curVersion 当前版本号
    * @param httpType 类型
    * @param postExecute 数据返回回调
    */
    public void requestAppUpdate(String curVersion,String httpType, PostExecute postExecute) {
        // A new task is built for each call, so two update checks share no request state.
        HttpConnectTask connectTask = new HttpConnectTask();
        // This list stays empty and is passed as the second argument to execute, so no file parts
        // are sent.
        List<NameValuePair> files = new ArrayList<NameValuePair>();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("versionNum", curVersion));
        nameValuePairs.add(new BasicNameValuePair("Type", httpType));
        connectTask.setTaskParams(mContext, "/Sys/CheckUpdate");
        connectTask.CanCancel(false);
        // The callback is attached before execute, so it is already in place when the task can
        // finish.
        connectTask.setPostExecute(postExecute);
        connectTask.execute(nameValuePairs, files);
    }
}
