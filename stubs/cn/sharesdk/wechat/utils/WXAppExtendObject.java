// Stand-in for the MobTech ShareSDK WeChat plugin (cn.sharesdk.wechat.utils), which no Maven registry serves.
// Only the members that the app calls.
package cn.sharesdk.wechat.utils;

/**
 * An app-extend message: custom information for the app.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
