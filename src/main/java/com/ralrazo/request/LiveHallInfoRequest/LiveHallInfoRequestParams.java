/*
 * Collects the four paging and ordering values for LiveHallInfoRequest, each listed in
 * needParamsList. Every setter stores a string in requestParamsMap and returns this so calls
 * chain, e.g. new LiveHallInfoRequestParams().setPage(1).setSize(20).
 */
package com.ralrazo.request.LiveHallInfoRequest;

import com.ralrazo.request.RequestParams;

public class LiveHallInfoRequestParams extends RequestParams {

	public LiveHallInfoRequestParams() {
		needParamsList.add("size");
		needParamsList.add("from");
		needParamsList.add("sort");
		needParamsList.add("page");
	}

	/**
	 * The int becomes a decimal string, so setSize(20) stores "20".
	 */
	public LiveHallInfoRequestParams setSize(int size){
		requestParamsMap.put("size", ""+size);
		return this;
	}

	public LiveHallInfoRequestParams setFrom(String from){
		requestParamsMap.put("from",from);
		return this;
	}

	public LiveHallInfoRequestParams setSort(String sort){
		requestParamsMap.put("sort",sort);
		return this;
	}

	public LiveHallInfoRequestParams setPage(int page){
		requestParamsMap.put("page", ""+page);
		return this;
	}
	
}
