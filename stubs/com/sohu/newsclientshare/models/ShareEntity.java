// Stand-in for the Sohu share library (com.sohu.newsclientshare), which no package registry
// serves: the content of one share.
package com.sohu.newsclientshare.models;

public class ShareEntity {
    public String title;
    public String content;
    public String imgUrl;
    public String contentUrl;
    public String channelId;
    public String p1;
}
