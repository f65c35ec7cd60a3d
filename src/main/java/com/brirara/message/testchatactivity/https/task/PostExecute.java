/*
 * Callback that receives the HttpConnectTaskResult as an Object on the UI thread.
 */
package com.brirara.message.testchatactivity.https.task;

public interface PostExecute 
{
	public void onPostExecute(Object result);
}
