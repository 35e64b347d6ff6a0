// Stand-in for the Baidu SDK's PoiSearch (a server that can't be had here): finds the places of a city in places.tsv by keyword, ten a page, answering on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean searchInCity(PoiCitySearchOption o) {
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		for (PoiInfo p : Places.all())
			if (o.city != null && o.city.length() > 0 && p.city.startsWith(o.city)
					&& (p.name.contains(o.keyword) || p.address.contains(o.keyword)))
				hits.add(p);
		int from = Math.max(0, o.pageNum) * 10;
		final PoiResult r = new PoiResult();
		r.pois = new ArrayList<PoiInfo>();
		if (from < hits.size())
			r.pois.addAll(hits.subList(from, Math.min(hits.size(), from + 10)));
		r.error = r.pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		Places.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(r);
			}
		});
		return true;
	}
}
