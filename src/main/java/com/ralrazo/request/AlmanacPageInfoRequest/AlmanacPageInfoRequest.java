/*
 * Fetches the almanac page data and turns its mixed list of blocks into typed objects. A caller
 * builds AlmanacPageInfoRequestParams, then either calls request for a blocking result or calls
 * requestBackground with a listener whose onComplete routes to onRequestSuccess or onRequestFail.
 * The constructor installs an AlmanacPageInfoResult as the shared result. loadResponse fills that
 * result's response from the reply text in two passes: first a plain parse, then a second pass
 * that re-reads every element of items as the class matching its numeric type and appends it to
 * itemsList.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AlmanacPageInfoRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.calendarhost.example/api/almanac";


    /**
     * Returns false without calling the base when the params fail checkParams; otherwise returns
     * whatever the base's background request returns.
     */
    public boolean requestBackground(AlmanacPageInfoRequestParams params, AlmanacPageInfoOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }

        return super.requestBackground(params, listener);
    }

    /**
     * The cast succeeds only if the base returns an AlmanacPageInfoResult, such as the one the
     * constructor installs.
     */
    public AlmanacPageInfoResult request(AlmanacPageInfoRequestParams params) {

        return (AlmanacPageInfoResult) super.request(params);
    }

    /**
     * Sets the inherited request settings; loadResponse casts result to AlmanacPageInfoResult, so
     * result must keep the type assigned here.
     */
    public AlmanacPageInfoRequest() {
        url = URL;
        result = new AlmanacPageInfoResult();

        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((AlmanacPageInfoResult) result).response = (AlmanacPageInfoResult.Response) fromJson(response, AlmanacPageInfoResult.Response.class);
        AlmanacPageInfoResult.Response content = ((AlmanacPageInfoResult) result).response;
        // A reply without an items array leaves itemsList empty.
        if (content.items == null) {
            return;
        }

        // each item is parsed again into the class that matches its type
        for (int i = 0; i < content.items.size(); i++) {
            // Each element of the raw items list is serialised back to JSON text so it can be
            // parsed twice: once as the base Items to read type, then as the subclass that type
            // selects.
            String itemsStr = gson.toJson(content.items.get(i));
            AlmanacPageInfoResult.Response.Items items = (AlmanacPageInfoResult.Response.Items) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items.class);
            // An item whose type matches none of these cases is dropped, and kept items stay in
            // reply order; for example, types 600, 42, 1140 give an itemsList of Items_Type_600
            // then Items_Type_1140.
            switch (items.type) {
                case 600:
                    AlmanacPageInfoResult.Response.Items_Type_600 type_600 = (AlmanacPageInfoResult.Response.Items_Type_600) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items_Type_600.class);
                    content.itemsList.add(type_600);
                    break;
                case 701:
                    AlmanacPageInfoResult.Response.Items_Type_701 type_701 = (AlmanacPageInfoResult.Response.Items_Type_701) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items_Type_701.class);
                    content.itemsList.add(type_701);
                    break;
                case 1110:
                    AlmanacPageInfoResult.Response.Items_Type_1110 type_1110 = (AlmanacPageInfoResult.Response.Items_Type_1110) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items_Type_1110.class);
                    content.itemsList.add(type_1110);
                    break;
                case 1120:
                    AlmanacPageInfoResult.Response.Items_Type_1120 type_1120 = (AlmanacPageInfoResult.Response.Items_Type_1120) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items_Type_1120.class);
                    content.itemsList.add(type_1120);
                    break;
                case 1130:
                    AlmanacPageInfoResult.Response.Items_Type_1130 type_1130 = (AlmanacPageInfoResult.Response.Items_Type_1130) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items_Type_1130.class);
                    content.itemsList.add(type_1130);
                    break;
                case 1140:
                    AlmanacPageInfoResult.Response.Items_Type_1140 type_1140 = (AlmanacPageInfoResult.Response.Items_Type_1140) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items_Type_1140.class);
                    content.itemsList.add(type_1140);
                    break;
                case 1900:
                    AlmanacPageInfoResult.Response.Items_Type_1900 type_1900 = (AlmanacPageInfoResult.Response.Items_Type_1900) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items_Type_1900.class);
                    content.itemsList.add(type_1900);
                    break;
                case 2200:
                    AlmanacPageInfoResult.Response.Items_Type_2200 type_2200 = (AlmanacPageInfoResult.Response.Items_Type_2200) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items_Type_2200.class);
                    content.itemsList.add(type_2200);
                    break;
                case 9101:
                    AlmanacPageInfoResult.Response.Items_Type_9101 type_9101 = (AlmanacPageInfoResult.Response.Items_Type_9101) fromJson(itemsStr, AlmanacPageInfoResult.Response.Items_Type_9101.class);
                    // A 9101 item without children is skipped; later top-level items are still parsed.
                    if (type_9101.items == null) {
                        break;
                    }

                    // Children go through the same two-step parse, but only type 2000 is kept; for
                    // children of types 2000 and 5, the 9101 item's itemsList holds one
                    // Items_Type_2000.
                    for (int j = 0; j < type_9101.items.size(); j++) {
                        String item = gson.toJson(type_9101.items.get(j));
                        AlmanacPageInfoResult.Response.Items_Type_9101.Items item9101 = (AlmanacPageInfoResult.Response.Items_Type_9101.Items) fromJson(item, AlmanacPageInfoResult.Response.Items_Type_9101.Items.class);
                        switch (item9101.type) {
                            case 2000:
                                AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000 type_2000 = (AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000) fromJson(item, AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000.class);
                                type_9101.itemsList.add(type_2000);
                                break;
                            default:
                                break;
                        }
                    }

                    // A 9101 item with an empty child list, or with no type-2000 children, is
                    // still added, with an empty itemsList.
                    content.itemsList.add(type_9101);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Adapter that turns the generic completion callback into the two typed callbacks; subclasses
     * implement only those.
     */
    public static abstract class AlmanacPageInfoOnResponseListener extends OnResponseListener {
        @Override
        public <T extends RequestResult> void onComplete(boolean success, T result) {
            // The cast throws ClassCastException if the request hands back any result type other
            // than AlmanacPageInfoResult.
            if (success) {
                onRequestSuccess((AlmanacPageInfoResult) result);
            } else {
                onRequestFail((AlmanacPageInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(AlmanacPageInfoResult result);

        public abstract void onRequestFail(AlmanacPageInfoResult result);
    }
}
