// Stand-in for the Baidu SDK's GeoCoder (a server that can't be had here): reverse geocodes from places.tsv, answering later on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		List<PoiInfo> near = Places.near(option.location, 2000);
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		r.poiList = new ArrayList<PoiInfo>(near.subList(0, Math.min(10, near.size())));
		r.address = near.isEmpty() ? "" : near.get(0).address;
		r.error = near.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		Places.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(r);
			}
		});
		return true;
	}
}
