// A plain stand-in of Umeng's SHARE_MEDIA (sign-in platforms) for running under Robolectric.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
