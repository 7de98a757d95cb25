/*
 * Single-method listener contract that receives one string result per notification.
 */
package nl.renmelix.cartoonsbaseproject.utils;

public interface Callbacks {
    void result(String result);
}
