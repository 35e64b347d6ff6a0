// Stand-in for the Baidu SDK's SuggestionResult (suggestions are a server that can't be had here): the app asks for none.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
