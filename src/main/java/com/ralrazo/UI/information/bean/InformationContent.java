/*
 * Serializable body of a DetailBean: a title plus its list of NewsCardInfo cards.
 */
package com.ralrazo.UI.information.bean;

import com.ralrazo.UI.news.bean.NewsCardInfo;

import java.io.Serializable;
import java.util.List;

public class InformationContent implements Serializable {
    public String title;
    public List<NewsCardInfo> items;
}
