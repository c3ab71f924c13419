/*
 * Plain holder for one stored result row, using -1 and null as unset markers.
 */
package com.ralrazo.CommData.fortune;

import java.util.Date;

public class LocalData {
    public int Id = -1;
    public String sCustomInfo = null;
    public String sResult = null;
    public int iDataType = -1;
    public String sSaveDate = null;
    
    public void setSaveDate(Date date) {
        // 空实现
    }
}
