/*
 * Shows the list of explanations for one almanac entry. The static starters put a display type, an
 * optional formatted date and the serialized HuangLiInfo into an intent. onCreate reads them back,
 * picks an icon or a title for the header, parses the entry's content into HuangLiExplainInfo
 * items and drops items with an empty noun. It then hands the remaining items to an ExplainAdapter
 * and can scroll to a stored position.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.ExplainAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.UI.baidu.push.PushHelper;
import com.nd.calendar.common.data.HuangLiConst;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class UIHLiExplainAty extends UIBaseAty implements
        View.OnClickListener
{

    private TextView dateText = null;
    private ImageView typeIcon = null;
    private ListView explainList = null;
    private ExplainAdapter explainAdapter = null;// 列表数据源
    private Vector<HuangLiExplainInfo> explains = null;// 解释列表

    public UIHLiExplainAty()
    {

    }

    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_explain);

        initViews();

        loadExplains();

        setTitleText("HL_Explain");

        submitPushIfNeeded();
    }

    void initViews()
    {
        dateText = (TextView) findViewById(R.id.hlDateId);
        titleText = (TextView) findViewById(R.id.tv_title);
        typeIcon = (ImageView) findViewById(R.id.icon_type);
        explainList = (ListView) findViewById(R.id.hlExplanListId);
        findViewById(R.id.hlExplainbackId).setOnClickListener(this);
    }

    void loadExplains()
    {
        Bundle extras = getIntent().getExtras();
        // The hlType extra chooses between an icon (types 1 to 3) and the title text; the entry's
        // own huangli type controls parsing and whether the header is shown at all.
        int type = extras.getInt("hlType");
        HuangLiInfo value = (HuangLiInfo) extras
                .getSerializable("data");

        if (null == value)
            return;

        int hlType = value.getHuangliType();
        // Entries of huangli type 1 hide the whole type header, so no date is set either.
        if (hlType == 1)
        {
            findViewById(R.id.type_title).setVisibility(View.GONE);
        }
        else
        {
            if (type == 2|| type==1||type==3)
            {
                typeIcon.setImageResource(typeToImage(type));
                titleText.setVisibility(View.GONE);
                typeIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                titleText.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(View.GONE);
                titleText.setText(value.getTitle());
            }
            dateText.setText(extras.getString("hlDate"));
        }

        String tcontent = value.getContent(); // 黄历详细内容描述

        // 初始化黄历解释
        explains = new Vector<HuangLiExplainInfo>();
        // Fills explains in place from the content string, according to hlType.
        HuangLiParser.getInstance().parse(hlType, tcontent, explains);

        explainAdapter = new ExplainAdapter(explainList.getContext());

        //存在一下有问题的数据，将其删除
        removeEmptyNouns();
        
        if (hlType == 3)// 类型3只整理第一条
        {
            // Only the first item is normalized, and only if some item is left after the
            // empty-noun filter.
            if(explains.size()>0)
                normalizeExplain(explains.firstElement());            
        }
        explainAdapter.setData(explains);

        explainList.setAdapter(explainAdapter);
        
        // The extra object holds a list position, as set by startJiXiongExplain; its string form
        // must parse as an integer, or valueOf throws.
        if(value.getExtObject()!=null)
        {
            int sel = Integer.valueOf(value.getExtObject().toString());
            explainList.setSelection(sel);
        }

    }

    private void removeEmptyNouns()
    {
        // Removing through the Iterator keeps the in-place filtering free of
        // ConcurrentModificationException.
        for( Iterator<HuangLiExplainInfo> it = explains.iterator();it.hasNext();)
        {
            HuangLiExplainInfo h = it.next();
            if(TextUtils.isEmpty(h.getNoun()))
                it.remove();
        }
    }
    private void submitPushIfNeeded()
    {
        boolean push = getIntent().getBooleanExtra("submit", false);
        if(push)
        {
            // A push click is reported only when the activity was started with submit set to true.
            int pushType = getIntent().getIntExtra("push_item_type", 0);
            PushHelper.submitPushClick(this, pushType);
        }
    }

    private int typeToImage(int type)
    {
        switch (type)
        {
            case 1:
                return R.drawable.yi_text;
            case 2:
                return R.drawable.ji_text;
            case 3:
                return R.drawable.chong_text;
        }
        // Unknown types give -1, but loadExplains calls this only for types 1 to 3.
        return -1;
    }

  
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.hlExplainbackId:// 返回键
                setResult(RESULT_OK, null);
                finish();
                break;
            default:
                break;
        }
    }

    public static void startExplain(Context context, int type,
            HuangLiInfo huangliInfo, DateInfo time)
    {
        String date  =null;
        if(time!=null)
        {
			// Zero-pads month and day, so month 3 and day 5 become 03 and 05 after a four-digit
			// year.
			date  =String.format("%d-%02d-%02d", time.year,time.month,time.day);
        }
		startExplainWithDate(context, type, huangliInfo, date);
    }

    public static void startExplainWithDate(Context context,int type,HuangLiInfo huangliInfo,String date)
    {

        // Nothing starts for type -1, a null entry or empty content.
        if (type == -1 || huangliInfo == null)
            return;

        String tcontent = huangliInfo.getContent();
        if (tcontent == null || tcontent.length() < 1)
            return;

        Intent intent = new Intent(context, UIHLiExplainAty.class);
        // NEW_TASK lets a context that is not an activity start this screen; CLEAR_TOP clears any
        // activities above an existing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();// 夹带数据
        bundle.putInt("hlType", type);
        if(date!=null)
            bundle.putString("hlDate", date);
        bundle.putSerializable("data", huangliInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 为吉凶神煞创建一个虚拟的黄历数据，跟正常的黄历一样操作
    public static void startJiXiongExplain(Context context, DateInfo time,
            YjcInfo yjc,int aindex)
    {

        // Builds a synthetic entry from the first two characters of each string from
        // getArrayJiXiong, joined by spaces. Huangli type 13 selects the parsing, and aindex
        // becomes the scroll position. Display type 0 makes the header show the title. A string
        // shorter than two characters makes substring throw, and nothing starts when the list is
        // null.
        StringBuilder sb = new StringBuilder();
        HuangLiInfo huangliInfo = new HuangLiInfo();
        huangliInfo.setTitle(HuangLiConst.titles[12]);
        ArrayList<String> jixiongs = yjc.getArrayJiXiong();
        if (null != jixiongs)
        {
            int cnt = jixiongs.size();
            for (int i = 0; i < cnt; ++i)
            {
                if (sb.length() > 0)
                    sb.append(" ");
                sb.append(jixiongs.get(i).substring(0, 2));
            }
            huangliInfo.setContent(sb.toString());
            huangliInfo.setHuangliType(13);
            huangliInfo.setExtObject(aindex);
            startExplain(context, 0, huangliInfo, time);
        }

    }

    /**
     * Static text read by normalizeExplain; it stays set across launches until it is replaced.
     */
    private static String extraDescribe = null;

    /**
     * 在HL_Explain前设置
     * 
     * @param describe
     */
    public static void setExtraDescribe(String describe)
    {
        extraDescribe = describe;
    }

    /**
     * Cuts the noun to two characters. When the original noun is longer than seven characters,
     * characters 3 to 6 become the original name; for example, a nine-character noun keeps
     * characters 0 to 1 and gives up characters 3 to 6. The modern name is always set to "1".
     */
    private void normalizeExplain(HuangLiExplainInfo c)
    {
        String ns = c.getNoun();

        if (ns.length() > 2)
            c.setNoun(ns.substring(0, 2));

        if (ns.length() > 7)
        {
            String s = ns.substring(3, 7);
            c.setOrigName(s);
        }
        c.setModernName("1");

        if (!TextUtils.isEmpty(extraDescribe))
            c.setDescribe(extraDescribe + c.getDescribe());

    }

}
