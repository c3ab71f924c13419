/*
 * Parses one JSON living-index response into an array of IndexLivingInfo, one slot per row of a
 * fixed lookup table. Each row gives a display name, the JSON keys for rank and detail, an icon
 * drawable and a short type code. The date from "sysdate" is stamped on every entry and also
 * parsed into mDate. The id and code are set separately and are not touched by parsing.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.nd.calendar.R;
import com.nd.calendar.util.DensityUtils;
import com.nd.calendar.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class IndexInfos
{
    private int id = 0;
    private String sCode = null;
    private Date mDate = null;
    private IndexLivingInfo[] indexInfoList;
	

    // 生活指数
    private static final Object[][] IL_INFO_KEY ={
        //                           名称,            分级，			详情,            图片id       , good, bad, type
	{"今日限行"             , "xxint", "xxdes", R.drawable.il_xx,"xxgood","xxbad","xx"},
	{"紫外线"             , "uvint", "uvdes", R.drawable.il_uv,"uvgood","uvbad","uv"},
	{"化妆"             , "hzint", "hzdes", R.drawable.il_co,"mrgood","mrbad","mr"},
	{"穿衣"             , "cyint", "cydes", R.drawable.il_cy,"cygood","cybad","cy"},
	{"洗车"             , "xcint", "xcdes", R.drawable.il_xc,"xcgood","xcbad","xc"},
	{"雨伞"             , "ysint", "ysdes", R.drawable.il_ls,"ysgood","ysbad","ys"},
    {"晨练"             , "clint", "cldes", R.drawable.il_cl,"clgood","clbad","cl"},
	{"感冒指数"             , "gmint", "gmdes", R.drawable.il_tr,"gmgood","gmbad","gm"},
	{"息斯敏过敏指数"        , "agint", "agdes", R.drawable.il_ag,"aggood","agbad","ag"},
	{"旅游"             , "nyint", "nydes", R.drawable.il_ly,"nygood","nybad","ny"},
	{"舒适度"             , "ssdint", "ssddes", R.drawable.il_ssd,"ssdgood","ssdbad","ssd"},
	{"太阳镜"             , "tyjint", "tyjdes", R.drawable.il_tyj,"tyjgood","tyjbad","tyj"},
	{"运动"             , "ydint", "yddes", R.drawable.il_cl,"ydgood","ydbad","yd"}

							};
		
    public int getId()
    {
        return id;
    }

    public String getCode()
    {
        return sCode;
    }

    public Date getDate()
    {
        return mDate;
    }

    public IndexLivingInfo[] getIndexInfoList()
    {
        return indexInfoList;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setCode(String code)
    {
        this.sCode = code;
    }

    /**
     * Returns false if anything in parsing throws. Because the array is replaced before the loop,
     * a failed call can leave indexInfoList partly filled. For example, a rank present but its
     * detail key missing makes getString throw and aborts the rest of the loop.
     */
    public boolean setJsonString(String sInfo)
    {
        String sDate = null;
        boolean nState = true;
        JSONObject jsonObject = null;
        try
        {
            jsonObject = JsonUtils.createJsonObject(sInfo);
            
            if (jsonObject.has("sysdate"))
            {
                // Keeps the first ten characters of sysdate; a shorter value makes substring
                // throw, and the call then returns false.
                sDate = jsonObject.getString("sysdate").substring(0, 10);
            }
        
            int nLen = IL_INFO_KEY.length;
            // Sized to the table, so index i always matches row i of IL_INFO_KEY; rows with no
            // usable rank stay null, and readers must skip null slots.
            indexInfoList = new IndexLivingInfo[nLen];
     
            for(int i = 0; i < nLen; ++i)
            {
                String str = IL_INFO_KEY[i][1].toString();
                // isNull is true both for an absent key and for a JSON null, so either one skips
                // the row.
                if(jsonObject.isNull(str))
                {
                    continue;
                }
                String s = jsonObject.getString(str);
                if(!TextUtils.isEmpty(s))
                {
                    IndexLivingInfo info = new IndexLivingInfo();
                    info.setIndexName(IL_INFO_KEY[i][0].toString());
                    info.setIndexRank(s);
                    s = jsonObject.getString(IL_INFO_KEY[i][2].toString());
                    info.setIndexDetail(s);
    
                    info.setIndexIco((Integer)IL_INFO_KEY[i][3]);
                    info.setIndexDate(sDate);
                    // Column 6 is the type code that IndexLivingInfo checks against "xx" to hide
                    // comments.
                    info.setzsName(IL_INFO_KEY[i][6].toString());
    
                    indexInfoList[i] = info;
                }
            }

            // mDate is only set when sysdate was present and non-empty; otherwise it keeps its
            // previous value.
            if (!TextUtils.isEmpty(sDate))
            {
                mDate = DensityUtils.parseDate(sDate);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            nState = false;
        }

        return nState;
    }
}
