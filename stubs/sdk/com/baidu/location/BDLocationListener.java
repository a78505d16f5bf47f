/* Stand-in for the Baidu location SDK (stubs/): the callback that receives fixes. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Wi-Fi hotspot notice; the stand-in sends none. */
    default void onConnectHotSpotMessage(String s, int i) {
    }
}
