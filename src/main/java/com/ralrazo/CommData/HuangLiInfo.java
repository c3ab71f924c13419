/*
 * Holds one almanac row: an id, a category name and name id, a type, the title and content text,
 * layout hints, an extra object, and virtual and useful flags. The static helpers turn one of the
 * four TYPE_ constants into a title, title background or content color read from the given
 * Resources. Two of the helpers also take a style value, and only the value 1 picks the "_old"
 * color variants. The fields are only read and written through the accessors, and the class is
 * Serializable, so the explicit serialVersionUID keeps stored forms compatible.
 */
package com.ralrazo.CommData;

import android.content.res.Resources;

import com.nd.calendar.R;

import java.io.Serializable;

public class HuangLiInfo implements Serializable
{
    private static final long serialVersionUID = 313500420061641188L;

    /**
     * Type codes stored in mHuangLiType; any other int is handled like TYPE_DEFAULT by the color
     * helpers below.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_YI = 1;
    public static final int TYPE_JI = 2;
    public static final int TYPE_CHONG = 3;

    // 黄历的项（id）
    private String mId;

    // 黄历项的类型名id
    private String mContextNameId;

    // 黄历项的类型名
    private String mContextNameType;

    // 黄历项的类型
    private int mHuangLiType = TYPE_DEFAULT;

    // item行数
    private int mItemMaxLine = 0;

    // item,标题与内容间的空格
    private int mItemSpacing = 0;

    // item,标题的宽度
    private int mTitleWidth = -1;

    // 显示的标题
    private String mTitle;

    // 显示的内容
    private String mContent;

    // 其它附加信息
    private Object mExtObject = null;

    // 是否虚拟项
    private boolean mIsVirtual = false;

    // 是否有用
    private boolean mIsUseful = true;

    public String getId()
    {
        return mId;
    }

    public void setId(String id)
    {
        this.mId = id;
    }

    public String getContextNameId()
    {
        return mContextNameId;
    }

    public void setContextNameId(String id)
    {
        this.mContextNameId = id;
    }

    public String getContextName()
    {
        return mContextNameType;
    }

    public void setContextName(String name)
    {
        this.mContextNameType = name;
    }

    public boolean getIsVirtual()
    {
        return mIsVirtual;
    }

    public void setIsVirtual(boolean isVirtual)
    {
        this.mIsVirtual = isVirtual;
    }

    public boolean getIsUseful()
    {
        return mIsUseful;
    }

    public void setIsUseful(boolean isUseful)
    {
        this.mIsUseful = isUseful;
    }

    public Object getExtObject()
    {
        return mExtObject;
    }

    public void setExtObject(Object obj)
    {
        mExtObject = obj;
    }

    public int getItemMaxLine()
    {
        return mItemMaxLine;
    }

    public void setItemMaxLine(int lines)
    {
        mItemMaxLine = lines;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public int getTitleWidth()
    {
        return mTitleWidth;
    }

    public void setTitleWidth(int width)
    {
        mTitleWidth = width;
    }

    public String getContent()
    {
        return mContent;
    }

    public void setContent(String content)
    {
        mContent = content;
    }

    public int getItemSpacing()
    {
        return mItemSpacing;
    }

    public void setItemSpacing(int spacing)
    {
        this.mItemSpacing = spacing;
    }

    public int getHuangliType()
    {
        return mHuangLiType;
    }

    public void setHuangliType(int type)
    {
        mHuangLiType = type;
    }

    /**
     * Resolves the title text color; every path through the switch, unknown types included, ends
     * on t_v2_almanac_title, so the result does not depend on type.
     */
    public static int getTitleColorByType(Resources res, int type)
    {
        int nColor = res.getColor(R.color.hl_other_text_color);
        switch (type)
        {
            case TYPE_YI:
            	nColor = res.getColor(R.color.t_v2_almanac_title);
                break;
            case TYPE_JI:
            	nColor = res.getColor(R.color.t_v2_almanac_title);
                break;
            case TYPE_CHONG:
            	nColor = res.getColor(R.color.t_v2_almanac_title);
                break;
            case TYPE_DEFAULT:
            default:
            	nColor = res.getColor(R.color.t_v2_almanac_title);
                break;
        }
        return nColor;
    }

    /**
     * YI, JI and CHONG always get their own color whatever nStyle is. Default and unknown types
     * keep gray unless nStyle is 1. For example, type 7 with nStyle 0 gives gray, and with nStyle
     * 1 it gives hl_title_bg_default_old.
     */
    public static int getTitleBackGroundColorByType(Resources res, int type, int nStyle)
    {
        int nColor = res.getColor(R.color.gray);
        switch (type)
        {
            case TYPE_YI:
            	nColor = res.getColor(R.color.hl_yi_color);
                break;
            case TYPE_JI:
            	nColor = res.getColor(R.color.hl_ji_color);
                break;
            case TYPE_CHONG:
            	nColor = res.getColor(R.color.hl_chong_color);
                break;
            case TYPE_DEFAULT:
            default:
            	// Without braces, only the color assignment is conditional; the break always runs.
            	if(nStyle==1)
            		nColor = res.getColor(R.color.hl_title_bg_default_old);
                break;
        }
        return nColor;
    }

    /**
     * Picks the content text color: nStyle 1 selects the "_old" variant of the YI, JI or CHONG
     * color, and any other style uses the plain one. Default and unknown types stay
     * hl_exp_content_main unless nStyle is 1.
     */
    public static int getContentColorByType(Resources res, int type, int nStyle)
    {
        int nColor = res.getColor(R.color.hl_exp_content_main);

        switch (type)
        {
            case TYPE_YI:
            	nColor = nStyle==1 ? res.getColor(R.color.hl_yi_color_old) : res.getColor(R.color.hl_yi_color);
                break;
            case TYPE_JI:
            	nColor = nStyle==1 ? res.getColor(R.color.hl_ji_color_old) : res.getColor(R.color.hl_ji_color);
                break;
            case TYPE_CHONG:
            	nColor = nStyle==1 ?  res.getColor(R.color.hl_chong_color_old) : res.getColor(R.color.hl_chong_color);
                break;
            case TYPE_DEFAULT:
            default:
            	if(nStyle==1)
            		nColor = res.getColor(R.color.hl_exp_content_old);
            	break;
        }

        return nColor;
    }
}
