// Stand-in for the Baidu SDK's SuggestionSearch (a server that can't be had here): the app only registers a listener and never asks, so it keeps the listener until destroy.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
