/*
 * Clears the app-wide search results list before closing the results screen, so a later search
 * starts from empty.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.AddSearchActivity;

import gestureApplication.MyAppLication;

/**
 * 搜索结果：返回时清空结果
 */
public class SearchBackListener implements View.OnClickListener {
	AddSearchActivity activity;

	public SearchBackListener(AddSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MyAppLication.searchResults.clear();
		activity.finish();
	}
}
