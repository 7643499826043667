/*
 * Holds one pay outcome: the raw result and retinfo strings, a success flag and an error message.
 * Nothing here derives or checks a value, so each field reads back exactly as the poster set it.
 */
package com.branoro.luckymoney.event;

/**
 * The wallet page's pay result, reposted in the main process (IWalletImpl.postPayEvent).
 */
public class LmPayEvent {

    private String result;
    private String retinfo;
    /**
     * Starts false, so isSuccess reports false unless setSuccess(true) was called.
     */
    private boolean success;
    private String errMsg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRetinfo() {
        return retinfo;
    }

    public void setRetinfo(String retinfo) {
        this.retinfo = retinfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
