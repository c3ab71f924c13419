package com.dalneno.videopaper.activity.view;

/**
 * 详情分页的翻页回调（ViewPagerLayoutManager 发出）
 */
public interface PageChangeListener {
    /** 第一页已加入 */
    void onPageInit();

    /** 某页移出屏幕 */
    void onPageReleased(boolean isNext, int position);

    /** 翻页停稳在新的一页 */
    void onPageSelected(int position, boolean isLast);

    /** 开始拖动 */
    void onPageSettled(int position, boolean isLast);
}
