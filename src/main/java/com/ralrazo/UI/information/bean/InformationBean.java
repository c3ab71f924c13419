/*
 * Wrapper holding the list of DetailBean entries, one per information item.
 */
package com.ralrazo.UI.information.bean;

import java.util.List;

public class InformationBean {
   public List<DetailBean> items;
}
