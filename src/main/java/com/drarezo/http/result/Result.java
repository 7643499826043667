package com.drarezo.http.result;

/**
 * The servers' JSON envelope: {"code": int, "msg": String, "data": T}. Codes 1 and 200 mean success
 * (see McObserver).
 */
public class Result<T> {

    private int code;
    private String msg;
    private T data;

    /** A failed result standing for a request that did not reach an answer (AbstractOnHttpError). */
    public static <T> Result<T> httpError(String msg) {
        Result<T> result = new Result<>();
        result.code = -1;
        result.msg = msg;
        return result;
    }

    /** A successful result with no data yet (filled in by the caller). */
    public static <T> Result<T> empty() {
        Result<T> result = new Result<>();
        result.code = 200;
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 1 || code == 200;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
