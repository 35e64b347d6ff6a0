// Stand-in for the Baidu SDK's PoiDetailResult (place search is a server that can't be had here): the app never asks for one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
