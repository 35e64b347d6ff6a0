// Stand-in for the Baidu SDK's GeoCodeResult (geocoding is a server that can't be had here): the app never asks for one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
