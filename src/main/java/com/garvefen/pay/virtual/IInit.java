/*
 * BCSDK.init calls initSDK last, once the activity and listener are stored.
 */
package com.garvefen.pay.virtual;

/**
 * 初始化接口
 */
public interface IInit {
    void initSDK();
}
