// Stand-in for the MobTech ShareSDK WeChat plugin (cn.sharesdk.wechat.utils), which no Maven registry serves.
// Only the members that the app calls.
package cn.sharesdk.wechat.utils;

/**
 * A message that WeChat sends to the app.
 */
public class WXMediaMessage {

    public String title;
    public String description;
    public IMediaObject mediaObject;

    /**
     * The content of a message.
     */
    public interface IMediaObject {
    }
}
