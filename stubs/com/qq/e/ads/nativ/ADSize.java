// Stand-in for the Tencent GDT (广点通 / 优量汇) ad SDK: the size (dp) asked of a native express ad. Only the members the King weather program calls.
package com.qq.e.ads.nativ;

public class ADSize {

    /** Width of the whole container. */
    public static final int FULL_WIDTH = -1;

    /** Height chosen by the ad itself. */
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
