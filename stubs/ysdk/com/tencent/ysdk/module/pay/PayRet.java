/* Stand-in for Tencent's YSDK (sign-in and billing service, served by no registry): only what SingleYsdkInterface calls. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg = "";
}
