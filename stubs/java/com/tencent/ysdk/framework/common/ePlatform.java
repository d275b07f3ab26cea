package com.tencent.ysdk.framework.common;

/**
 * Stand-in for YSDK's login platforms.
 */
public enum ePlatform {
    QQ, WX
}
