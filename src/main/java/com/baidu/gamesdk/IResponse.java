package com.baidu.gamesdk;

/**
 * Result of an SDK call: 0 is success, the other codes are listed where the call is made.
 */
public interface IResponse<T> {
    /**
     * extraData may be null, as in every Void response here.
     */
    void onResponse(int resultCode, String resultDesc, T extraData);
}
