// Stand-in for the news tab of the Sohu news plugin "com.sohu.newsclient.lite.channel", which no
// package registry serves: the same channel list as the stand-in ScreenFragment.
package com.sohu.newsclient.lite.app.intimenews;

public class NewsTabFragment extends ScreenFragment {
}
