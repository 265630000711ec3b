/* Stand-in for Tencent's YSDK (sign-in and billing service, served by no registry): only what SingleYsdkInterface calls. */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
}
