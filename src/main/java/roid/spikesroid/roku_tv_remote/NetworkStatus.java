/*
 * Reports the device's connectivity as an integer code, using the ConnectivityManager reached
 * through the context given to the constructor. Both methods use the same codes: 0 for none, 1 for
 * mobile data and 2 for Wi-Fi. One checks the mobile and Wi-Fi networks separately once any
 * network is active. The other classifies only the active network. Both return 0 when the service
 * or the active network is missing, or when a NullPointerException is thrown.
 */
package roid.spikesroid.roku_tv_remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
    private Context context;
    public NetworkStatus(Context context) {
        this.context=context;
    }
    public int getConnectionType() {
        int result = 0; // Returns connection type. 0: none; 1: mobile data; 2: wifi
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {

                // A missing active network returns 0 at once, before the per-type lookups.
                if (cm.getActiveNetworkInfo() != null) {
                    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Mobile is tested first, so when mobile and Wi-Fi both report CONNECTED the
                    // result is 1, not 2.
                    if (mobileInfo != null && mobileInfo.getState() ==
                            NetworkInfo.State.CONNECTED) {
                        result = 1;
                    } else if (wifiInfo != null && wifiInfo.getState() ==
                            NetworkInfo.State.CONNECTED) {
                        result = 2;
                    }
                } else {
                    return result;
                }
            }
        }catch (NullPointerException e){
        }

        return result;
    }
    public int getActiveConnectionType() {
        int result = 0; // Returns connection type. 0: none; 1: mobile data; 2: wifi
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activenetwork = cm.getActiveNetworkInfo();
                if (activenetwork != null) {
                    //Network Type
                    int networkType = activenetwork.getType();
                    String networkName = activenetwork.getTypeName();
                    boolean connected = activenetwork.isConnected();
                    // Only the active network's type counts here. With Wi-Fi active and mobile
                    // also up, this gives 2 where getConnectionType gives 1. Any other active
                    // type, or a network that is not connected, gives 0.
                    if (networkType == ConnectivityManager.TYPE_MOBILE && connected) {
                        result = 1;
                    } else if (networkType == ConnectivityManager.TYPE_WIFI && connected) {
                        result = 2;
                    }
                } else {
                    return result;
                }
            }
        }catch (NullPointerException e){
        }

        return result;
    }
}
