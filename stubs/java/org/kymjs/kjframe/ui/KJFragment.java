// Stands in for KJFrameForAndroid's KJFragment: onCreateView inflates through inflaterView, fills @BindView fields, then initData and initWidget.
package org.kymjs.kjframe.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class KJFragment extends Fragment {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		ViewInject.setContext(getActivity());
		AnnotateUtil.initBindView(this, view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				widgetClick(v);
			}
		});
		initData();
		initWidget(view);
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
		return view;
	}

	protected void initData() {
	}

	protected void initWidget(View parentView) {
	}

	/** Called for every @BindView(click=true) view. */
	protected void widgetClick(View v) {
	}

	/** Runs on a worker thread after the view is made. */
	protected void initDataFromThread() {
	}

	/** Runs on the main thread once initDataFromThread has returned. */
	protected void threadDataInited() {
	}
}
