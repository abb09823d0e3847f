// A plain stand-in of Baidu's BDLocationListener for running under Robolectric.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
