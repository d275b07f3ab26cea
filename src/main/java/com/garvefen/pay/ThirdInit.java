/*
 * Implements IInit by handing initSDK straight to the ThirdSDK singleton.
 */
package com.garvefen.pay;

import com.garvefen.pay.virtual.IInit;

/**
 * 初始化相关代理类，这里直接实现IInit中的方法
 *
 */
public class ThirdInit implements IInit {

    @Override
    public void initSDK() {
        ThirdSDK.getInstance().initSDK();
    }
}
