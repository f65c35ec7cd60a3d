package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新的回调
 */
public interface RefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
