/*
 * Plain data holder for one statistics row; all fields are public, with no checks or behavior.
 */
package com.vellano.tm.analytics.data;

/**
 * events / events_cpc 表中一行统计记录
 */
public class ItemInfo {

  public long sessionId;

  public int pageId;

  public int posId;

  public int sourceId;

  public int resId;

  public int netMode;

  public long startShowTime;

  public long endShowTime;

  public int type;

  public int resType;
}
