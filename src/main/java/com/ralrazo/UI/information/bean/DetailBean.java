/*
 * Serializable list entry holding a selection flag, title, content body and act string.
 */
package com.ralrazo.UI.information.bean;

import java.io.Serializable;

public class DetailBean implements Serializable {
    public boolean selected;  //标记是否选中
    public String title;
    public InformationContent content;//正文内容
    public String act;
}
