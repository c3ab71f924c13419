/*
 * Builds SQL for the local analytics tables and uploads their rows as signed JSON to a stats
 * server. The events table tracks, per session, page starts (type 0), requests (255), data fills
 * (256), shows (1) and clicks (2), with endShowTime left at -1 until a row is closed. Each upload
 * method first checks the network and a terminal ID (registering through checkTerminalID when none
 * is stored), then builds an items array, signs it with addGlobalRequestValue, posts it, and
 * deletes the uploaded rows only when the post succeeds. CPC clicks are posted at once and queued
 * in events_cpc when they cannot be sent; postCpcDataOnStart flushes that queue, and
 * postRecommendAppOnStart drains app-distribution rows one per call. Static fields cache device
 * details and the network mode of the latest signed request.
 */
package com.vellano.tm.analytics.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.vellano.tm.analytics.data.DataBase;
import com.vellano.tm.analytics.data.ItemInfo;
import com.dalneno.common.ServerConfig;
import com.dalneno.common.http.ApiResponse;
import com.dalneno.common.http.HttpUtil;
import com.dalneno.common.http.HttpUtil.PostRequest;
import com.dalneno.common.util.DigestUtil;
import com.dalneno.common.util.NetworkUtils;
import com.dalneno.common.util.TerminalUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBUtil
{
    /**
     * The CREATE and insert strings below spell these table names literally, so a rename here must
     * be repeated in them.
     */
    public static final String Events_Table = "events";

    public static final String Events_CPC_Table = "events_cpc";

    public static final String Events_APP_RECOMMEND_Table = "events_app_recommend";

    /**
     * Defaults let unset values be told apart: posId and resType at -1 are left out of the upload,
     * endShowTime at -1 marks a row still open for getPageEndSql and the show/click filter, and
     * type 0 marks a page-start row.
     */
    public static final String createEventTable  = "CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY,"
                                                         + "pageId INTEGER,"
                                                         + "posId INTEGER NOT NULL DEFAULT -1,"
                                                         + "resId INTEGER NOT NULL DEFAULT 0,"
                                                         + "sourceId INTEGER NOT NULL DEFAULT 0,"
                                                         + "netMode INTEGER NOT NULL DEFAULT -1,"
                                                         + "startShowTime INTEGER NOT NULL DEFAULT -1,"
                                                         + "endShowTime INTEGER NOT NULL DEFAULT -1,"
                                                         + "type INTEGER NOT NULL DEFAULT 0,"
                                                         + "resType INTEGER NOT NULL DEFAULT -1,"
                                                         + "sessionId INTEGER NOT NULL DEFAULT -1"
                                                         + ");";

    /**
     * Queue for CPC clicks that could not be posted; it has no time column, so a flush stamps the
     * rows with the time of the flush.
     */
    public static final String createCpcEventTable = "CREATE TABLE IF NOT EXISTS events_cpc (_id INTEGER PRIMARY KEY,"
            + "posId INTEGER NOT NULL DEFAULT -1,resId INTEGER NOT NULL DEFAULT 0,"
            + "sourceId INTEGER NOT NULL DEFAULT 0,"
            + "netMode INTEGER NOT NULL DEFAULT -1,"
            + "resType INTEGER NOT NULL DEFAULT -1"
            + ");";

    /**
     * 应用分发相关字段
     */
    public static final String createAppRecommendEventTable = "CREATE TABLE IF NOT EXISTS events_app_recommend (_id INTEGER PRIMARY KEY,"
            + "sp INTEGER NOT NULL DEFAULT 0,"
            + "type INTEGER NOT NULL DEFAULT 0,"
            + "sourceId INTEGER NOT NULL DEFAULT 0,"
            + "pkgName varchar(150) NOT NULL,"
            + "optTime varchar(150) NOT NULL"
            + ");";

    /**
     * String.valueOf turns a null argument into the text null, so the NOT NULL columns still
     * accept it. Example: pkgName a'b is written as 'a''b'.
     */
    public static String getInsertAppRecommendEventSql(int sp, int type, int sourceId, String pkgName, String optTime){
        String insertSql = "insert into events_app_recommend(sp, type, sourceId, pkgName, optTime) values(%d, %d, %d, %s, %s)";
        // 单引号转义，防止SQL注入
        insertSql = String.format(insertSql, sp, type, sourceId,
                "'" + String.valueOf(pkgName).replace("'", "''") + "'",
                "'" + String.valueOf(optTime).replace("'", "''") + "'");
        return insertSql;
    }

    /**
     * Request row with type fixed at 255; start and end show times stay at -1, and
     * getUpdateDataFillEventWhereSql later finds it by the same key fields plus type 255.
     */
    public static String getInsertRequestEventSql(int pageId, int posId, int resId, int resType,
                                                        long sessionId, int sourceId){
        String insertSql = "insert into events(pageId, posId, resId, resType, sessionId, sourceId, type)"
                    + " values(%d, %d, %d, %d, %d, %d,255)";

        insertSql = String.format(insertSql, pageId, posId, resId, resType, sessionId,sourceId);
        return insertSql;
    }

    /**
     * Codes stored in the type column; 0, the column default, is the page-start row from
     * getPageStartSql, which postData uses for a session's time instead of as a content entry.
     */
    public static final int TYPE_REQUEST = 255;

    public static final int TYPE_DATA_FILL = 256;

    public static final int TYPE_CLICK = 2;

    public static final int TYPE_SHOW = 1;

    /**
     * Appended last to the string digested for the Sign header in addGlobalRequestValue.
     */
    public static final String REQUEST_KEY = "YOUR_REQUEST_KEY";

    /**
     * Overwritten with "10" or "30" on every addGlobalRequestValue call, so it holds the mode of
     * the latest signed request rather than a fixed setting.
     */
    public static String NetMode = "0";
    /**
     * Sent as the ProtocolVersion header and included in the signed string; only "1.0" turns
     * request encryption off in getRequestEncrypt.
     */
    public static String ProtocolVersion = "1.1";

    /**
     * Filled lazily by getJSONObjectStr and kept for the life of the process; once non-null they
     * are not read again from the device.
     */
    public static String SupPhone;
    public static String SupFirm;
    //4:安卓
    public static final String MT = "4";
    public static String DivideVersion;
    public static String DUID;
    public static String IMSI;
    public static String IMEI;
    public static String CUID;

    /**
     * Computed once, at class initialisation, from ServerConfig.getDomain(); UPLOAD_STAT_URL
     * receives every event upload and UPLOAD_TERMINAL_INFO_URL the terminal registration.
     */
    public static final String ULOAD_SITE = "http://stat." + ServerConfig.getDomain();
    public static final String UPLOAD_STAT_URL = ULOAD_SITE + "/action/commonaction/5";
    public static final String UPLOAD_TERMINAL_INFO_URL = ULOAD_SITE + "/action/commonaction/7";

    /**
     * Same key columns as a request row but with type 256, inserting a data-fill row directly
     * instead of converting an existing request row.
     */
    public static String getInsertDataFillEventSql(int pageId, int posId, int resId, int resType, long sessionId, int sourceId){
        String insertSql = "insert into events(pageId, posId, resId, resType, sessionId, sourceId, type)"
                    + " values(%d, %d, %d, %d, %d, %d,256)";
        insertSql = String.format(insertSql, pageId, posId, resId, resType, sessionId,sourceId);
        return insertSql;
    }

    /**
     * showStartTime is concatenated into the format string rather than passed as an argument, so
     * only six %d placeholders are filled; endShowTime stays -1, leaving the row open for a later
     * close.
     */
    public static String getInsertShowEventSql(int pageId, int posId, int resId, int resType,
                                                     long sessionId, long sourceId, long showStartTime){
        String insertSql = "insert into events(pageId, posId, resId, resType, sessionId, sourceId, type, startShowTime)"
                    + " values(%d, %d, %d, %d, %d, %d, 1, " + showStartTime + ")";
        insertSql = String.format(insertSql, pageId, posId, resId, resType, sessionId, sourceId);
        return insertSql;
    }

    /**
     * Type is written as TYPE_CLICK and endShowTime is set at insert, so the show/click update
     * filter (type != 2, endShowTime <= 0) never matches this row afterwards.
     */
    public static String getInsertClickEventSql(int pageId, int posId, int resId, int resType,
                                                      long sessionId, long sourceId, long showEndTime){
        String insertSql = "insert into events(pageId, posId, resId, resType, sessionId, type, sourceId, startShowTime, endShowTime)"
                    + " values(%d, %d, %d, %d, %d, %d, %d, %d, %d)";
        insertSql = String.format(insertSql, pageId, posId, resId, resType, sessionId, TYPE_CLICK, sourceId, sessionId, showEndTime);
        return insertSql;
    }

    /**
     * Returns only the condition, without the WHERE keyword, for an update call; it matches
     * request rows (type 255) with the same five keys, the rows getDataFillEventValues is shaped
     * to turn into type 256.
     */
    public static String getUpdateDataFillEventWhereSql(int pageId, int posId, int resId, int resType, long sessionId){
        String updateSql = "pageId = %d and posId = %d and resId = %d and resType = %d and sessionId = %d and type =255" ;
        updateSql = String.format(updateSql, pageId, posId, resId, resType, sessionId);
        return updateSql;
    }

    /**
     * 只匹配非点击、且尚未结束展示的记录
     */
    public static String getUpdateShowOrClickEventWhereSql(int pageId, int posId, int resId, int resType, long sessionId)
    {
        // The click type is concatenated while the keys use %d; pairs with getShowEventValues or
        // getClickEventValues. Example: a show row updated with getClickEventValues gets type 2
        // and an end time, and no longer matches.
        String updateSql = "type != "+TYPE_CLICK +" and pageId = %d and posId = %d and resId = %d and resType = %d and sessionId = %d and endShowTime <= 0" ;
        updateSql = String.format(updateSql, pageId, posId, resId, resType, sessionId);
        return updateSql;
    }

    /**
     * Sets only type 256 and the sourceId known at fill time; the matched row's other columns stay
     * as they were.
     */
    public static ContentValues getDataFillEventValues(int sourceId)
    {
        ContentValues cv = new ContentValues();
        cv.put("type", TYPE_DATA_FILL);
        cv.put("sourceId", sourceId);
        return cv;
    }

    /**
     * Makes the matched row a show with its start time; endShowTime is not touched, so the row
     * stays open.
     */
    public static ContentValues getShowEventValues(long showStartTime){
        ContentValues cv = new ContentValues();
        cv.put("type", TYPE_SHOW);
        cv.put("startShowTime", showStartTime);
        return cv;
    }

    /**
     * Setting endShowTime both ends the display span measured at upload and removes the row from
     * later show/click updates.
     */
    public static ContentValues getClickEventValues(long showEndTime){
        ContentValues cv = new ContentValues();
        cv.put("type", TYPE_CLICK);
        cv.put("endShowTime", showEndTime);
        return cv;
    }

    /**
     * Closes every still-open row of the page in the session in one statement, the page-start row
     * included. Example: start 1000 and end 4000 give a showTime of 3000 ms at upload.
     */
    public static String getPageEndSql(int pageId, long sessionId, long showEndTime){
        String updateSql = "update events set endShowTime = %d where pageId = %d and sessionId = %d and endShowTime <= 0" ;
        updateSql = String.format(updateSql, showEndTime, pageId, sessionId);
        return updateSql;
    }

    /**
     * Type is left at the default 0, which postData reads as the session's page entry; netMode is
     * sampled now, and showStartTime is concatenated rather than formatted.
     */
    public static String getPageStartSql(Context context, int pageId, long sessionId, long showStartTime){
        int netMode = getNetMode(context);
        String insertSql = "insert into events(pageId, netMode, sessionId, startShowTime)"
                                + " values(%d, %d, %d, " + showStartTime + ")";
        insertSql = String.format(insertSql, pageId, netMode, sessionId);
        return insertSql;
    }

    /**
     * Code stored and uploaded for the connection: 5 with no network, 10 for a WAP network, 30
     * otherwise.
     */
    private static int getNetMode(Context cxt){
        boolean netAvailable = NetworkUtils.isNetworkAvailable(cxt);
        int netMode = 5;
        if (!netAvailable)
        {
            netMode = 5;
        } else {
            boolean isWap = NetworkUtils.isWapNetwork(cxt);

            if (isWap)
            {
                netMode = 10;
            }
            else
            {
                netMode = 30;
            }
        }
        return netMode;
    }

    /**
     * 这里session取最近20条，并且是有网络的时候，才取数据。
     */
    public static void postData(Context cxt, boolean isByPage, int pageId){
        boolean netAvailable = NetworkUtils.isNetworkAvailable(cxt);
        if (!netAvailable)
        {
            return ;
        }

        Cursor cursor = null;
        Cursor eventsCursor = null;
        //如果存在ID，那么上传数据
        try{
            String sessionSubWhere = null;
            // Registers the device if no terminal ID is stored; if registration fails the ID stays
            // empty and the method returns before reading the table.
            checkTerminalID(cxt);
            String terminalId = TerminalUtil.getTerminalId(cxt);

            if (TextUtils.isEmpty(terminalId))
            {
                return;
            }

            // By page, rows of that pageId from every session are taken. The same clause is reused
            // for the delete after upload, so what is removed is whatever this filter matches at
            // that moment.
            if(isByPage){
                sessionSubWhere = "pageId = " + pageId;
            }else{
                String sessionSql = "select sessionId from events group by sessionId order by sessionId desc limit 20";
                cursor = DataBase.getInstance(cxt).query(sessionSql);
                if (cursor == null){
                    return;
                }

                int count = cursor.getCount();
                if (count == 0)
                {
                    return;
                } else {
                    // Builds a comma list and strips the trailing comma. Example: sessions 9 and 7
                    // give "9,7," then "9,7", so the filter is sessionId in (9,7); count > 0
                    // guarantees the string is never empty here.
                    String sessionIds = "";
                    while(cursor.moveToNext()){
                        sessionIds +=cursor.getLong(0) + ",";
                    }
                    sessionIds = sessionIds.substring(0, sessionIds.length() - 1);
                    cursor.close();
                    sessionSubWhere = "sessionId in (" + sessionIds + ")";
                }
            }

            // sessionSubWhere is set on every path that reaches this line, since each branch
            // either assigns it or returns.
            String sql = "select * from events where " + sessionSubWhere;

            eventsCursor = DataBase.getInstance(cxt).query(sql);
            if (eventsCursor == null || eventsCursor.getCount() == 0)
            {
                return;
            }

            // HashMap gives no key order, so sessions appear in the payload in arbitrary order,
            // while rows within a session keep cursor order.
            HashMap<Long, ArrayList<ItemInfo>> sessionMap = new HashMap<Long, ArrayList<ItemInfo>>();
            long sessionId = -1;

            // getColumnIndexOrThrow throws when a column is missing, which lands in the catch and
            // skips the upload with the rows kept.
            int pageIdPos = eventsCursor.getColumnIndexOrThrow("pageId");
            int posIdPos = eventsCursor.getColumnIndexOrThrow("posId");
            int resIdPos = eventsCursor.getColumnIndexOrThrow("resId");
            int sourceIdPos = eventsCursor.getColumnIndexOrThrow("sourceId");
            int netModePos = eventsCursor.getColumnIndexOrThrow("netMode");
            int startShowTimePos = eventsCursor.getColumnIndexOrThrow("startShowTime");
            int endShowTimePos = eventsCursor.getColumnIndexOrThrow("endShowTime");
            int typePos = eventsCursor.getColumnIndexOrThrow("type");
            int resTypePos = eventsCursor.getColumnIndexOrThrow("resType");
            int sessionIdPos = eventsCursor.getColumnIndexOrThrow("sessionId");

            while(eventsCursor.moveToNext()){
                sessionId = eventsCursor.getLong(sessionIdPos);

                if (!sessionMap.containsKey(sessionId))
                {
                    sessionMap.put(sessionId, new ArrayList<ItemInfo>());
                }

                ItemInfo itemInfo = new ItemInfo();
                itemInfo.sessionId = sessionId;
                itemInfo.pageId = eventsCursor.getInt(pageIdPos);
                itemInfo.posId = eventsCursor.getInt(posIdPos);
                itemInfo.sourceId = eventsCursor.getInt(sourceIdPos);
                itemInfo.resId = eventsCursor.getInt(resIdPos);

                itemInfo.netMode = eventsCursor.getInt(netModePos);
                itemInfo.startShowTime = eventsCursor.getLong(startShowTimePos);
                itemInfo.endShowTime = eventsCursor.getLong(endShowTimePos);
                itemInfo.type = eventsCursor.getInt(typePos);
                itemInfo.resType = eventsCursor.getInt(resTypePos);

                sessionMap.get(sessionId).add(itemInfo);
            }

            eventsCursor.close();
            // Rows are deleted only after the upload reports success, so an exception or failed
            // post leaves them in the table for a retry.

            JSONArray items = new JSONArray();

            Set<Long> keys = sessionMap.keySet();

            Iterator<Long> iter = keys.iterator();

            while(iter.hasNext()){
                long key = iter.next();

                ArrayList<ItemInfo> sessionInfoList = sessionMap.get(key);
                JSONObject item = new JSONObject();

                // The first row read for the session supplies pId, netMode and the page showTime;
                // no list is empty because each is created just before a row is added.
                ItemInfo firstInfo = sessionInfoList.get(0);
                item.put("pId", firstInfo.pageId);
                item.put("netMode", firstInfo.netMode);

                // Span in milliseconds, sent as 0 when not positive or longer than one day
                // (86,400,000 ms). Example: an open row has endShowTime -1, so -1 minus a start of
                // 5000 is negative and showTime is 0.
                long pageStayTime = firstInfo.endShowTime - firstInfo.startShowTime;
                if (pageStayTime <= 0 || pageStayTime > 24 * 60 * 60 * 1000){
                    item.put("showTime", 0);
                }else {
                    item.put("showTime", pageStayTime);
                }

                // A lone page-start row (type 0) is sent without a con array; any other single row
                // becomes one content entry.
                if (sessionInfoList.size() == 1)
                {
                    item.put("time", getUnixTime(firstInfo));
                    if (firstInfo.type != 0)
                    {
                        JSONArray con = new JSONArray();
                        getInnerItemJson(firstInfo, con);
                        item.put("con", con);
                    }
                } else {
                    // Each type 0 row overwrites time, so the last page-start row read wins; every
                    // other row becomes a con entry, and with no page-start row the first row's
                    // start time is used.
                    boolean isSet = false;
                    JSONArray con = new JSONArray();
                    for (ItemInfo info : sessionInfoList) {
                        if (info.type != 0) {
                            getInnerItemJson(info, con);
                        } else {
                            item.put("time", getUnixTime(info));
                            isSet = true;
                        }
                    }
                    if (!isSet)
                    {
                        item.put("time", getUnixTime(firstInfo));
                    }
                    item.put("con", con);
                }

                items.put(item);
            }

            if (items.length() == 0)
            {
                return;
            }

            JSONObject params = new JSONObject();
            params.put("items", items);
            String paramJson = params.toString();

            HashMap<String, String> postMap = new HashMap<String, String>();
            // The headers are signed over this exact body string, so the request body must be
            // paramJson unchanged.
            addGlobalRequestValue(postMap, cxt, paramJson);
            PostRequest unSessionRequest = new PostRequest.Builder().url(UPLOAD_STAT_URL).header(postMap).body(paramJson).encrypt(getRequestEncrypt()).build();
            ApiResponse resp = HttpUtil.execute(unSessionRequest);
            if (resp != null && resp.isSuccess()) {
                DataBase.getInstance(cxt).execSQL("delete from events where " + sessionSubWhere);
            }

        } catch(Exception e){
            // Database, JSON and network failures are only printed; rows stay stored because the
            // delete is not reached.
            e.printStackTrace();
        } finally{
            // The finally block runs on the early returns inside try as well, so both cursors are
            // closed on every exit.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }

            if (eventsCursor != null && !eventsCursor.isClosed()){
                eventsCursor.close();
            }
        }
    }

    /**
     * 实时上报应用展示数据
     */
    public static void postData(Context cxt, int pageId, int showTime, int resId, int resType, int sourceId){
        boolean netAvailable = NetworkUtils.isNetworkAvailable(cxt);
        if (!netAvailable)
        {
            return;
        }

        try{
            checkTerminalID(cxt);
            String terminalId = TerminalUtil.getTerminalId(cxt);
            if (TextUtils.isEmpty(terminalId))
            {
                return ;
            }

            long nowTime = getUnixTime(System.currentTimeMillis());

            JSONArray items = new JSONArray();

            // One item with a single show entry (type 1, psId 0) stamped with the current time;
            // nothing is stored, so an offline or failed report is dropped, unlike
            // postCpcDataOnRealTime.
            JSONObject item = new JSONObject();
            item.put("pId", pageId);
            // Only 10 or 30 can appear here, since the offline case returned earlier.
            item.put("netMode", NetworkUtils.isWapNetwork(cxt) ? 10 : 30);
            item.put("showTime", showTime);
            item.put("time", nowTime);

            JSONArray con = new JSONArray();

            JSONObject innerJson = new JSONObject();
            innerJson.put("psId", 0);
            innerJson.put("resId", resId);
            innerJson.put("type", 1);
            innerJson.put("resType", resType);
            innerJson.put("SourceID", sourceId);
            innerJson.put("time", nowTime);
            innerJson.put("showTime", showTime);
            con.put(innerJson);
            item.put("con", con);

            items.put(item);

            JSONObject params = new JSONObject();
            params.put("items", items);
            String paramJson = params.toString();

            HashMap<String, String> postMap = new HashMap<String, String>();
            addGlobalRequestValue(postMap, cxt, paramJson);
            PostRequest unSessionRequest = new PostRequest.Builder().url(UPLOAD_STAT_URL).header(postMap).body(paramJson).encrypt(getRequestEncrypt()).build();
            HttpUtil.execute(unSessionRequest);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * psId and resType are omitted unless positive, so their -1 defaults never reach the server;
     * time falls back to now when startShowTime is negative, and showTime uses the same one-day
     * limit as the page.
     */
    private static void getInnerItemJson(ItemInfo info, JSONArray conArray) throws JSONException {
        JSONObject con = new JSONObject();
        if (info.posId > 0)
        {
            con.put("psId", info.posId);
        }
        con.put("resId", info.resId);
        con.put("type", info.type);
        if (info.resType > 0)
        {
            con.put("resType", info.resType);
        }
        con.put("SourceID", info.sourceId);

        if (info.startShowTime >= 0){
            con.put("time", getUnixTime(info));
        }
        else {
            con.put("time", getUnixTime(System.currentTimeMillis()));
        }

        long displayTime = info.endShowTime - info.startShowTime;
        if (displayTime <= 0 || displayTime > 24 * 60 * 60 * 1000){
            con.put("showTime", 0);
        }else {
            con.put("showTime", displayTime);
        }

        conArray.put(con);
    }

    private static long getUnixTime(ItemInfo info){
        return getUnixTime(info.startShowTime);
    }

    /**
     * 将毫秒Unix时间转换成秒数，并判断是否在 2015年10月27号到2030年1月1号之间，不在则返回起始时间
     */
    private static long getUnixTime(long sourceTimeInMs) {

        // Integer division drops the milliseconds, and a result outside the open range between the
        // two constants is replaced by the lower one. Example: -1 ms gives 0 s, which is out of
        // range, so 1445875200 is returned.
        long timeInSeconds = sourceTimeInMs/1000;
        boolean isValid = ((timeInSeconds > 1445875200L)
                        && (timeInSeconds < 1893427200L));
        if (!isValid)
        {
            return 1445875200L;
        }

        return timeInSeconds;
    }

    /**
     * Does nothing when an ID is stored. Otherwise it posts device info signed with the empty ID,
     * stores a non-empty TerminalID from a successful JSON reply, and stores an empty string on
     * failure; callers re-read the ID afterwards, and a malformed reply throws JSONException to
     * them.
     */
    private static void checkTerminalID(Context cxt) throws JSONException {
        String terminalId = TerminalUtil.getTerminalId(cxt);
        String oldId = terminalId;
        String newId = "";
        if (TextUtils.isEmpty(oldId))
        {
            String jsonObjStr = getJSONObjectStr(cxt);
            HashMap<String, String> postMap = new HashMap<String, String>();
            addGlobalRequestValue(postMap, cxt, jsonObjStr);
            PostRequest request = new PostRequest.Builder().url(UPLOAD_TERMINAL_INFO_URL).header(postMap).body(jsonObjStr).encrypt(getRequestEncrypt()).build();

            ApiResponse resp = HttpUtil.execute(request);
            if (resp.isSuccess())
            {
                String idJsonStr = resp.getBody();
                JSONObject idObj = new JSONObject(idJsonStr);
                String ID = idObj.getString("TerminalID");
                if (!TextUtils.isEmpty(ID))
                {
                    newId = ID;
                    TerminalUtil.setTerminalId(cxt, newId);
                }
            } else {
                //请求失败时把terminal ID置为空
                TerminalUtil.setTerminalId(cxt, "");
            }
        }
    }

    /**
     * cpc或者push类统计做实时上报，在用户没有网络或上报失败的时候入库，应用启动的时候再上报。
     * events_cpc表字段和events有所不同，冗余两个字段：netMode和resType
     */
    public static void postCpcDataOnRealTime(Context cxt, int posId, int resId, int resType, int sourceId){
        try{

            // Offline, unregistered and rejected posts all fall back to insertCpcDataToDB, but an
            // exception while building or sending is only printed, so that click is neither sent
            // nor queued.
            if (!NetworkUtils.isNetworkAvailable(cxt))
            {
                insertCpcDataToDB(cxt, posId, resId, resType, sourceId);
                return;
            }

            checkTerminalID(cxt);
            String terminalId = TerminalUtil.getTerminalId(cxt);
            if (TextUtils.isEmpty(terminalId))
            {
                insertCpcDataToDB(cxt, posId, resId, resType, sourceId);
                return ;
            }

            JSONArray items = new JSONArray();

            JSONObject con = new JSONObject();
            String appendPsId = "psId";
            String appendResId = "resId";
            String appendType = "type";
            String appendResType = "resType";

            // The entry is a click (type 2) under page ID 0 with the current time in seconds; the
            // four locals above only hold JSON key names.
            con.put(appendPsId, posId);
            con.put(appendResId, resId);
            con.put(appendType, TYPE_CLICK);
            con.put(appendResType, resType);

            long nowTime = getUnixTime(System.currentTimeMillis());
            con.put("time", nowTime);

            con.put("sourceId", sourceId);

            JSONArray conArr = new JSONArray();
            conArr.put(con);

            JSONObject item = new JSONObject();
            item.put("pId", 0);

            int netMode = getNetMode(cxt);
            item.put("netMode", netMode);
            item.put("con", conArr);

            items.put(item);

            JSONObject params = new JSONObject();
            params.put("items", items);
            String paramJson = params.toString();

            HashMap<String, String> postMap = new HashMap<String, String>();
            addGlobalRequestValue(postMap, cxt, paramJson);
            PostRequest postRequest = new PostRequest.Builder().url(UPLOAD_STAT_URL)
                                        .header(postMap).body(paramJson).encrypt(getRequestEncrypt()).build();

            ApiResponse resp =HttpUtil.execute(postRequest);
            if(!resp.isSuccess()){
                insertCpcDataToDB(cxt, posId, resId, resType, sourceId);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 应用启动后，如果有网络情况，检查缓存数据库中的cpc数据有无上传，如果有没有上传的数据，那么将数据上传到服务器。
     */
    public static void postCpcDataOnStart(Context cxt){
        boolean netAvailable = NetworkUtils.isNetworkAvailable(cxt);
        if (!netAvailable)
        {
            return;
        }

        Cursor cursor = null;
        try{
            checkTerminalID(cxt);
            String terminalId = TerminalUtil.getTerminalId(cxt);
            if (TextUtils.isEmpty(terminalId))
            {
                return;
            }

            // Every queued row is loaded before sending, and the whole table is deleted only after
            // a successful post, so a failure leaves the queue for the next start.
            ArrayList<ItemInfo> infoList = new ArrayList<ItemInfo>();

            String sql = "select * from " + Events_CPC_Table;

            cursor = DataBase.getInstance(cxt).query(sql);
            if (cursor == null || cursor.getCount() == 0)
            {
                return;
            }

            int posIdPos = cursor.getColumnIndexOrThrow("posId");
            int resIdPos = cursor.getColumnIndexOrThrow("resId");
            int sourceIdPos = cursor.getColumnIndexOrThrow("sourceId");
            int netModePos = cursor.getColumnIndexOrThrow("netMode");
            int resTypePos = cursor.getColumnIndexOrThrow("resType");

            while(cursor.moveToNext()){
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.posId = cursor.getInt(posIdPos);
                itemInfo.sourceId = cursor.getInt(sourceIdPos);
                itemInfo.resId = cursor.getInt(resIdPos);
                itemInfo.netMode = cursor.getInt(netModePos);
                itemInfo.resType = cursor.getInt(resTypePos);
                infoList.add(itemInfo);
            }
            cursor.close();

            JSONArray items = new JSONArray();

            for(ItemInfo info : infoList){
                // Each queued row becomes its own item with pId 0 and one click entry; time is the
                // moment of this flush, and netMode is taken from the current connection.
                JSONArray conArr = new JSONArray();
                JSONObject con = new JSONObject();

                con.put("psId", info.posId);
                con.put("resId", info.resId);
                con.put("type", TYPE_CLICK);
                con.put("resType", info.resType);
                con.put("time", getUnixTime(System.currentTimeMillis()));
                con.put("sourceId", info.sourceId);

                conArr.put(con);

                JSONObject item = new JSONObject();
                item.put("pId", 0);

                int netMode = getNetMode(cxt);

                item.put("netMode", netMode);
                item.put("con", conArr);

                items.put(item);
            }

            JSONObject params = new JSONObject();
            params.put("items", items);
            String paramJson = params.toString();

            HashMap<String, String> postMap = new HashMap<String, String>();
            addGlobalRequestValue(postMap, cxt, paramJson);
            PostRequest postRequest = new PostRequest.Builder().url(UPLOAD_STAT_URL)
                                        .header(postMap).body(paramJson).encrypt(getRequestEncrypt()).build();

            ApiResponse resp =HttpUtil.execute(postRequest);
            if(resp.isSuccess()){
                DataBase.getInstance(cxt).execSQL("delete from " + Events_CPC_Table);
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
    }


    /**
     * 应用启动后，如果有网络情况，检查缓存数据库中的应用分发数据有无上传，如果有没有上传的数据，那么将一条数据上传到服务器。
     */
    public static void postRecommendAppOnStart(Context cxt){
        boolean netAvailable = NetworkUtils.isNetworkAvailable(cxt);
        if (!netAvailable)
        {
            return;
        }

        Cursor cursor = null;
        try{
            checkTerminalID(cxt);
            String terminalId = TerminalUtil.getTerminalId(cxt);
            if (TextUtils.isEmpty(terminalId))
            {
                return;
            }

            ArrayList<ItemInfo> infoList = new ArrayList<ItemInfo>();

            String sql = "select * from " + Events_APP_RECOMMEND_Table;

            cursor = DataBase.getInstance(cxt).query(sql);
            if (cursor == null || cursor.getCount() == 0)
            {
                return;
            }
            int id = -1;
            int sp = -1;
            int type = -1;
            int sourceId = -1;
            String pkgName = null;
            String optTime = null;

            int _idPos = cursor.getColumnIndexOrThrow("_id");
            int spPos = cursor.getColumnIndexOrThrow("sp");
            int typePos = cursor.getColumnIndexOrThrow("type");
            int sourceIdPos = cursor.getColumnIndexOrThrow("sourceId");
            int pkgNamePos = cursor.getColumnIndexOrThrow("pkgName");
            int optTimePos = cursor.getColumnIndexOrThrow("optTime");

            // Only the first row of the cursor is handled in a call; the rest wait for later
            // calls.
            if (cursor.moveToNext())
            {
                id = cursor.getInt(_idPos);
                sp = cursor.getInt(spPos);
                sourceId = cursor.getInt(sourceIdPos);
                type = cursor.getInt(typePos);
                pkgName = cursor.getString(pkgNamePos);
                optTime = cursor.getString(optTimePos);
            } else {
                return;
            }

            cursor.close();

            // Deleting by _id removes just the submitted row, leaving rows inserted meanwhile in
            // place.
            if (AppRecommendAnalytics.submitAppDistributionEvent(cxt, sp, type, sourceId, pkgName, optTime)) {
                DataBase.getInstance(cxt).execSQL("delete from " + Events_APP_RECOMMEND_Table + " where _id = " + id);
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
    }

    /**
     * Example: the default "1.1" gives 1; only an exact "1.0" gives 0.
     */
    private static int getRequestEncrypt() {
        return  ProtocolVersion.equals("1.0")? 0 : 1;
    }

    /**
     * Records the netMode at the time of queuing; every value is an int formatted with %d.
     */
    private static void insertCpcDataToDB(Context cxt, int posId, int resId, int resType, int sourceId){
        int netMode = getNetMode(cxt);
        String insertSql = "insert into " + Events_CPC_Table + " (netMode, posId, resId, sourceId, resType)" +
                               " values (%d, %d, %d, %d, %d)";
        insertSql = String.format(insertSql, netMode, posId, resId, sourceId, resType);

        DataBase.getInstance(cxt).execSQL(insertSql);
    }

    /**
     * The Sign value is DigestUtil.digest over NetMode, ProtocolVersion, terminal ID, body and
     * REQUEST_KEY joined in that order. Example: on a non-WAP network with the default version the
     * string starts "301.1". A null map makes the call a no-op, and a null body is signed as
     * empty.
     */
    public static void addGlobalRequestValue(HashMap<String, String> postMap, Context cxt, String paramJson)
    {
        try {
            if (postMap == null) {
                return;
            }

            if (paramJson == null) {
                paramJson = "";
            }
            // Updates the static NetMode as a side effect; it is never set to 5 here, even when
            // offline.
            if (NetworkUtils.isWapNetwork(cxt)) {
                NetMode = "10"; //wap网络
            } else {
                NetMode = "30";
            }
            final String ProtocolVersions = ProtocolVersion;
            final String userInfo = TerminalUtil.getTerminalId(cxt);
            final String signKey = REQUEST_KEY;
            final String sign = NetMode + ProtocolVersions;
            final String allParam = sign + userInfo + paramJson + signKey;
            final String signCode = DigestUtil.digest(allParam);

            postMap.put("NetMode", NetMode);
            postMap.put("ProtocolVersion", ProtocolVersions);
            postMap.put("TerminalID", userInfo);
            postMap.put("Sign", signCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Model, OS release, IMEI and IMSI go through TerminalUtil.encodeValue and DUID through URL
     * encoding, each cached after its first success; channel, divide version and Pid are read on
     * every call. Returns null if anything throws, though fields set before the failure stay
     * cached.
     */
    public static String getJSONObjectStr(Context cxt) {
        String param = null;

        try {
            if (SupPhone == null) {
                SupPhone = TerminalUtil.encodeValue(Build.MODEL);
            }

            if (SupFirm == null) {
                SupFirm = TerminalUtil.encodeValue(Build.VERSION.RELEASE);
            }

            if (IMEI == null) {
                IMEI = TerminalUtil.encodeValue(NetworkUtils.getImei(cxt));
            }

            if (IMSI == null) {
                IMSI = TerminalUtil.encodeValue(NetworkUtils.getImsi(cxt));
            }

            if (DUID == null) {
                DUID = URLEncoder.encode(NetworkUtils.getDuid(cxt), "UTF-8");
            }

            JSONObject sb = new JSONObject();
            sb.put("SupPhone", SupPhone);
            sb.put("SupFirm", SupFirm);
            // Same Android code as MT.
            sb.put("Platform", 4);
            sb.put("Channel", TerminalUtil.getChannel(cxt));
            sb.put("DivideVersion", TerminalUtil.getDivideVersion(cxt));

            sb.put("Duid", DUID);
            sb.put("Pid", TerminalUtil.getPid(cxt));
            sb.put("Imsi", IMSI);
            sb.put("Imei", IMEI);
            param = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }
}
