/*
 * Lists HTTP failure kinds, each carrying an integer code, with NONE's -1 marking no error.
 */
package fusion.mj.communal.utils.http;

public enum HttpErrorType {
    HTTP_ERR_NONE(-1),
    HTTP_ERR_OTHERS(0),
    HTTP_ERR_TIMEOUT(1),
    HTTP_ERR_IO(2),
    HTTP_ERR_URL(3),
    HTTP_ERR_SOCKET(4);

    private int mCode;

    private HttpErrorType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
