// Stand-in for Sohu's STeamer hot-fix module (com.sohu.android.plugin.sohufix), which no package
// registry serves.
package com.sohu.android.plugin.sohufix;

public class SohuFixInfo {
    /** uuid of the hot-fix patch applied to the host; null while none is installed. */
    public static String hostUuid;
}
