/*
 * Checks two things: how RequestParams builds a full URL from added parameters plus common ones,
 * and how AlmanacPageInfoRequest turns a JSON answer into typed items. The query helper turns a
 * URL's query string into a map, so the assertions do not depend on parameter order.
 */
package com.ralrazo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoRequest;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * Splits everything after the first '?' on '&', then splits each pair at its first '='. If the
     * URL has no '?', indexOf returns -1 and the whole string is read as the query. Values are not
     * URL-decoded, and a repeated key keeps its last value.
     */
    private static Map<String, String> query(String url) {
        Map<String, String> values = new HashMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            values.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return values;
    }

    @Test
    public void urlCarriesItsParametersOverTheCommonOnes() {
        RequestParams params = new RequestParams();
        params.addParams("city", "101010100");
        params.addParams("mt", "7");
        String url = params.appendParams("/api/weather");

        // A relative path is expected to get UrlConst.URL_HOST in front of it, and the query must
        // start right after the path.
        assertTrue(url, url.startsWith(UrlConst.URL_HOST + "/api/weather?"));
        Map<String, String> values = query(url);
        assertEquals("101010100", values.get("city"));
        assertEquals("7", values.get("mt"));
        // The test never adds pid or vercode, so these checks show that the common parameters are
        // merged in alongside the caller's own.
        assertEquals("115", values.get("pid"));
        assertTrue(values.containsKey("vercode"));
    }

    @Test
    public void absoluteUrlKeepsItsHostAndQuery() {
        // With false, the common parameters are expected to be left out. The result must be the
        // input plus only page=2, joined with '&' because the URL already has a query.
        RequestParams params = new RequestParams(false);
        params.addParams("page", "2");
        assertEquals("https://host.example/list?a=1&page=2", params.appendParams("https://host.example/list?a=1"));
    }

    @Test
    public void answerIsParsedIntoTypedItems() {
        AlmanacPageInfoRequest request = new AlmanacPageInfoRequest();
        // The answer holds three items. The type 42 item is expected to be dropped, so the 600 and
        // 1130 items remain in their original order, as the size check and the indexed casts
        // require.
        request.loadResponse("{\"items\":[{\"type\":600,\"fetchUrl\":\"http://a.example/600\"},"
                + "{\"type\":42},"
                + "{\"type\":1130,\"title\":\"工具\",\"tools\":[{\"title\":\"择吉\",\"act\":\"7\"}]}]}");
        AlmanacPageInfoResult.Response response = ((AlmanacPageInfoResult) request.result).response;

        assertEquals(2, response.itemsList.size());
        assertEquals("http://a.example/600",
                ((AlmanacPageInfoResult.Response.Items_Type_600) response.itemsList.get(0)).fetchUrl);
        AlmanacPageInfoResult.Response.Items_Type_1130 tools =
                (AlmanacPageInfoResult.Response.Items_Type_1130) response.itemsList.get(1);
        assertEquals("择吉", tools.tools.get(0).title);
    }
}
