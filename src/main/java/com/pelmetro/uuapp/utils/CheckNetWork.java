/*
 * Reports whether any network known to the system connectivity service is currently connected,
 * through one lazily created shared instance.
 */
package com.pelmetro.uuapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetWork {
    private static  CheckNetWork instance;
    public static synchronized CheckNetWork instance(){
        if(instance == null){
            instance = new CheckNetWork();
        }
        return instance;
    }

    /**
     * Returns true at the first entry in the CONNECTED state, and false when the manager is null
     * or no entry is connected.
     */
    public boolean checkNetWork(Context context){
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if(cwjManager!=null){
            NetworkInfo[] networkInfo = cwjManager.getAllNetworkInfo();
            for(int i= 0;i<networkInfo.length;i++){
                if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED){
                    return true;
                }
            }
        }
        return netSataus;
    }

}
