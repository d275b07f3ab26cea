package com.tencent.ysdk.module.pay;

/**
 * Stand-in for YSDK's pay result: ret 0 reads payState (0 paid, 1 cancelled, 2 error, -1 unknown),
 * any other ret reads flag.
 */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;

    public PayRet(int ret, int flag, int payState) {
        this.ret = ret;
        this.flag = flag;
        this.payState = payState;
    }

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + "}";
    }
}
