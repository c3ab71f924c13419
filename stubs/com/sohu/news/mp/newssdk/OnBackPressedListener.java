// Stand-in for the Sohu News SDK (com.sohu.news.mp.newssdk), which no package registry serves.
package com.sohu.news.mp.newssdk;

public interface OnBackPressedListener {
    boolean onBackpressed(int messageType);
}
