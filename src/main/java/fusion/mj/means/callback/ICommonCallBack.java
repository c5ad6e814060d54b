package fusion.mj.means.callback;

/**
 * Result of a channel step, with a status code and a message.
 */
public interface ICommonCallBack {

    /**
     * Both outcomes carry a status code, so callers can tell results apart by value.
     */
    void onSuccess(int statusCode, String msg);

    void onFailed(int statusCode, String msg);
}
