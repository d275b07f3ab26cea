package com.tencent.ysdk.module.user;

/**
 * Stand-in for YSDK's wakeup result.
 */
public class WakeupRet {
    public int flag;

    public WakeupRet(int flag) {
        this.flag = flag;
    }
}
