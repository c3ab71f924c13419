/*
 * Fetches a list of differently shaped items from a relative API path and sorts each into a typed
 * class by its numeric type field. loadResponse first parses the body into
 * MyPageAdResult.Response, then walks the untyped items list and appends a matching Items subclass
 * to itemsList. Callers read itemsList, not items. The nested listener routes completion to typed
 * success and failure callbacks.
 */
package com.ralrazo.request.MyPageAdRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class MyPageAdRequest extends BaseRequest {

	public static final String URL = "/api/?act=122";
	
	public MyPageAdRequest() {
		this.url = URL;
		result = new MyPageAdResult();
		requestMethod = 0;
		urlHasInit = true;
	}

	/**
	 * Returns false without sending anything when checkParams rejects params.
	 */
	public boolean requestBackground(MyPageAdRequestParams params,MyPageAdOnResponseListener listener){
			if (!params.checkParams()) {
				return false;
			}
			return super.requestBackground(params, listener);
	}
	
	/**
	 * 前台调用
	 */
	public MyPageAdResult request(MyPageAdRequestParams params){
		return (MyPageAdResult) super.request(params);
	}
	
	@Override
	public void loadResponse(String json) {
		MyPageAdResult result = (MyPageAdResult)this.result;
		result.response = (MyPageAdResult.Response) fromJson(json,MyPageAdResult.Response.class);
		MyPageAdResult.Response response = result.response;
		if (response.items!=null){
			for (int i=0;i<response.items.size();i++){
				// items is a raw List, so its elements are not typed objects; writing one back to
				// JSON lets it be read again, first as the base Items to learn its type, then as
				// the subclass that type picks.
				String json2 = gson.toJson(response.items.get(i));
				MyPageAdResult.Response.Items items2 = (MyPageAdResult.Response.Items) fromJson(json2,MyPageAdResult.Response.Items.class);
				// Only 5000, 5300 and 5400 produce entries and any other type is skipped, so items
				// [{"type":5300},{"type":42}] leave a single Items_Type_5300 in itemsList.
				switch (items2.type){
					case 5000: 
						MyPageAdResult.Response.Items_Type_5000 item5000 = (MyPageAdResult.Response.Items_Type_5000) fromJson(json2,MyPageAdResult.Response.Items_Type_5000.class);
						response.itemsList.add(item5000);
						break;
					case 5300:
						MyPageAdResult.Response.Items_Type_5300 item5300 = (MyPageAdResult.Response.Items_Type_5300) fromJson(json2,MyPageAdResult.Response.Items_Type_5300.class);
						response.itemsList.add(item5300);
						break;
					case 5400:
						MyPageAdResult.Response.Items_Type_5400 item5400 = (MyPageAdResult.Response.Items_Type_5400) fromJson(json2,MyPageAdResult.Response.Items_Type_5400.class);
						response.itemsList.add(item5400);
						break;
					default:
						break;
				}
			}
		}
	}
	

	abstract static public class MyPageAdOnResponseListener extends OnResponseListener{

		@Override
		public <Result extends RequestResult> void onComplete(
				boolean isSuccess, Result result) {
				// Both branches cast to MyPageAdResult, so failures also arrive as the typed
				// result.
				if (isSuccess){
					onRequestSuccess((MyPageAdResult)result);
				}else{
					onRequestFail((MyPageAdResult)result);
				}
		}
		
		public abstract void onRequestSuccess(MyPageAdResult result);
		public abstract void onRequestFail(MyPageAdResult result);
	}

	

}
