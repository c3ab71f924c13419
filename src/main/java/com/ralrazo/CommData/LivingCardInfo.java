/*
 * Card data for a living-index item, filled by Gson from JSON, plus a static lookup that maps a
 * short index code to a bundled icon.
 */
package com.ralrazo.CommData;

import com.google.gson.annotations.SerializedName;
import com.nd.calendar.R;

public class LivingCardInfo
{
    /**
     * Defaults to 0 when the JSON has no value for it.
     */
    public int type = 0;

    public String title;

    public String text;

    public String bgImg;

    public String textDetail;

    public int animation;

    public int level;

    public String color;
    
    public String icon;
    
    public String id;
    
    public String info;
    
    public String icon_url;
    
    /**
     * Defaults to 0 until a resource id is assigned.
     */
    public int icon_resid = 0;
    
    /**
     * Gson fills this field from the JSON key "act" rather than from the field name.
     */
    @SerializedName("act")
    public String act_url;
    
    public WarningBean warning;

    /**
     * Compares id with each code in turn and returns the first matching drawable, or 0 for any
     * code not listed, such as "xx". Some codes share an icon: "hz" and "mr" both give il_co, and
     * "cl" and "yd" both give il_cl. A null id throws NullPointerException on the first equals.
     */
    public static int getDefaultIconResId(String id)
    {
    	return id.equals("ag")
                ? R.drawable.il_ag
                : id.equals("cl")
                        ? R.drawable.il_cl
                        : id.equals("cy")
                                ? R.drawable.il_cy
                                : id.equals("gm")
                                        ? R.drawable.il_tr
                                        : id.equals("hz")
                                                ? R.drawable.il_co
                                                : id.equals("mr")
                                                        ? R.drawable.il_co
                                                        : id
                                                                        .equals("ly")
                                                                ? R.drawable.il_ly
                                                                : id
                                                                                .equals("ssd")
                                                                        ? R.drawable.il_ssd
                                                                        : id.equals("uv")
                                                                                ? R.drawable.il_uv
                                                                                : id.equals("tyj")
                                                                                        ? R.drawable.il_tyj
                                                                                        : id.equals("xc")
                                                                                                ? R.drawable.il_xc
                                                                                                : id.equals("yd")
                                                                                                        ? R.drawable.il_cl
                                                                                                        : id.equals("ys")
                                                                                                                ? R.drawable.il_ls
                                                                                                                : 0;
    }
}
