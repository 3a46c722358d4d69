/* Stand-in for Baidu's OnGetPoiSearchResultListener: receives a place search's result. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
}
