/* Stand-in for Tencent's YSDK (sign-in and billing service, served by no registry): only what SingleYsdkInterface calls. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void copyTo(UserLoginRet to) {
        to.ret = ret;
        to.flag = flag;
        to.msg = msg;
        to.platform = platform;
        to.open_id = open_id;
        to.pf = pf;
        to.pf_key = pf_key;
        to.accessToken = accessToken;
        to.payToken = payToken;
    }
}
