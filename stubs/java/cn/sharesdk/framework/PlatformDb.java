/*
 * Stand-in for ShareSDK's PlatformDb (ShareSDK is not served): the signed-in user's name, icon and id.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userName;
    String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
