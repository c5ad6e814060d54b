/*
 * Lazily created singleton for event reporting; both report overloads have empty bodies, so calls
 * to them have no effect.
 */
package fusion.mj.means.proxy;

public class DataReporter {

    private static volatile DataReporter sInstance;

    private DataReporter() {
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is ever published.
     */
    public static DataReporter getInstance() {
        if (sInstance == null) {
            synchronized (DataReporter.class) {
                if (sInstance == null) {
                    sInstance = new DataReporter();
                }
            }
        }

        return sInstance;
    }

    public void report(String eventId) {
    }

    public void report(String key, String[] args) {
    }
}
