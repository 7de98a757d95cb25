/*
 * Holds one listener and notifies it with a null result when onEvent runs.
 */
package nl.renmelix.cartoonsbaseproject.utils;

public class MyCallback {

    public Callbacks callback;

    void onEvent() {
        // The callback field must be assigned beforehand, or this call throws
        // NullPointerException.
        callback.result(null);
    }

}
