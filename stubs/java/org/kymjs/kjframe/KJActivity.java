// Stands in for KJFrameForAndroid's KJActivity: onCreate runs setRootView, fills @BindView fields, then initData and initWidget.
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.ViewInject;

public abstract class KJActivity extends Activity implements View.OnClickListener {

	/** This activity, for use as a Context inside inner classes. */
	protected KJActivity aty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		ViewInject.setContext(this);
		setRootView();
		AnnotateUtil.initBindView(this, this, this);
		initData();
		initWidget();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				initDataFromThread();
				handler.post(new Runnable() {
					@Override
					public void run() {
						threadDataInited();
					}
				});
			}
		}.start();
	}

	/** Sets the content view; runs first in onCreate. */
	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	/** Called for every @BindView(click=true) view and every view given this as its listener. */
	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/** Runs on a worker thread after onCreate starts. */
	protected void initDataFromThread() {
	}

	/** Runs on the main thread once initDataFromThread has returned. */
	protected void threadDataInited() {
	}
}
