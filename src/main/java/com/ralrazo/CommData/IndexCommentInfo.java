/*
 * Plain holder for an index name and value with good and bad text.
 */
package com.ralrazo.CommData;

public class IndexCommentInfo
{
    public String zsName;   
    public String zsValue;
    public String prGood;
    public String prBad;
}
