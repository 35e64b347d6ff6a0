// Stand-in for the Baidu SDK's suggestion listener (suggestions are a server that can't be had here).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
