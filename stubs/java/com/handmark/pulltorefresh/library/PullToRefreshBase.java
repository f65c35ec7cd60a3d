// Stands in for the handmark pull-to-refresh library's PullToRefreshBase (not served by Maven Central).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout: a label row at the top, the refreshable view, a label row at the bottom.
 * Dragging the view past its first or last row, as far as the mode allows, and releasing
 * beyond the threshold starts a refresh and calls the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two of the library's modes are here; the library also has DISABLED, BOTH and
	 * MANUAL_REFRESH_ONLY, so a view here refreshes from one end only.
	 */
	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}

	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mInitialY;
	private int mTouchSlop;
	private int mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, "下拉刷新");
		mFooterLayout = new LoadingLayout(context, "上拉加载");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Only the two-callback listener is accepted; the library also takes OnRefreshListener, whose
	 * single onRefresh serves either end.
	 */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingLayout start = includeStart ? mHeaderLayout : null;
		final LoadingLayout end = includeEnd ? mFooterLayout : null;
		return new ILoadingLayout() {

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (start != null) start.mLastUpdated = label;
				if (end != null) end.mLastUpdated = label;
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				if (start != null) start.mPull = pullLabel;
				if (end != null) end.mPull = pullLabel;
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (start != null) start.mRefreshingLabel = refreshingLabel;
				if (end != null) end.mRefreshingLabel = refreshingLabel;
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				if (start != null) start.mRelease = releaseLabel;
				if (end != null) end.mRelease = releaseLabel;
			}
		};
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing) {
				float dy = event.getY() - mInitialY;
				if (mMode == Mode.PULL_FROM_START && dy > mTouchSlop && isReadyForPullStart()) {
					mBeingDragged = true;
				} else if (mMode == Mode.PULL_FROM_END && dy < -mTouchSlop && isReadyForPullEnd()) {
					mBeingDragged = true;
				}
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mBeingDragged) {
			return false;
		}
		LoadingLayout layout = mMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
		boolean past = Math.abs(event.getY() - mInitialY) > mThreshold;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// While dragging, only the label text changes; unlike the library, the header or
			// footer does not follow the finger but simply appears.
			layout.show(past ? layout.mRelease : layout.mPull);
			break;
		case MotionEvent.ACTION_UP:
			mBeingDragged = false;
			if (past) {
				startRefresh(layout);
			} else {
				layout.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			layout.setVisibility(View.GONE);
			break;
		}
		return true;
	}

	private void startRefresh(LoadingLayout layout) {
		mRefreshing = true;
		layout.show(layout.mRefreshingLabel);
		if (mOnRefreshListener2 != null) {
			if (layout == mHeaderLayout) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private static class LoadingLayout extends TextView {
		CharSequence mPull;
		CharSequence mRelease;
		CharSequence mRefreshingLabel;
		CharSequence mLastUpdated;

		LoadingLayout(Context context, CharSequence pull) {
			super(context);
			mPull = pull;
			mRelease = pull;
			mRefreshingLabel = pull;
			setGravity(Gravity.CENTER);
			setPadding(0, 16, 0, 16);
			setVisibility(View.GONE);
		}

		void show(CharSequence label) {
			setText(mLastUpdated == null ? label : label + "\n" + mLastUpdated);
			setVisibility(View.VISIBLE);
		}
	}
}
