/*
 * Shows a short toast describing the connection each time the receiver fires. The checks run in
 * order: no network, then Wi-Fi, then mobile data, so Wi-Fi wins when both are connected.
 */
package com.example.qsd.edictionary.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //得到 移动数据的状态 (null on a device without a mobile radio)
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        //得到 WIFI的状态
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 移动数据和 WIFI 都未连接
        if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
            // Reached when mobile data is absent or disconnected and Wi-Fi is also disconnected.
            Toast.makeText(context, "检测到当前并未连接网络..", Toast.LENGTH_SHORT).show();
        } else if (wifiNetInfo.isConnected()) {
            Toast.makeText(context, "已连接wifi,请放心使用..", Toast.LENGTH_SHORT).show();
        } else if (mobNetInfo.isConnected()) {
            // Reached only when Wi-Fi is down, so mobNetInfo is non-null here, because the first
            // branch already handled the null case.
            Toast.makeText(context, "检测到正在使用移动网络,可能会消耗很多流量,建议在wifi下使用..", Toast.LENGTH_SHORT).show();
        }
    }
}
