/*
 * Static helpers that query Android's ConnectivityManager, WifiManager and
 * java.net.NetworkInterface for connection state, interface details and addresses, logging much of
 * what they find under TAG. The connection checks go through getNetworkInfo, which scans all
 * network entries for the first one of a given ConnectivityManager type. getNetworkEthernet and
 * getNetworkWifi fix that type, and isConnectedEthernet and isConnectedWifi turn the result into a
 * boolean. The address helpers read interfaces directly instead, and intToIp formats a packed IPv4
 * int. No state is kept between calls.
 */
package com.apps.tv.launcher.minor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtils {
    public static final String TAG = "NetworkUtils";

    /**
     * Logs the active network and then every entry from getAllNetworkInfo with its array index; it
     * returns nothing and changes nothing.
     */
    public static void showNetworkInfos(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        Log.i(TAG, "showNetworkInfos--> active netInfo="+netInfo);

        for (int i = 0; i < networkInfos.length; i++) {
            Log.i(TAG, "showNetworkInfos-->i="+i+" netInfo="+networkInfos[i]);
        }
    }

    /**
     * @Description : return the type of the active network
     * @param context
     * @return  -1 when there is no active network, -2 when it is not available, otherwise ConnectivityManager.TYPE_XXX
     */
    public static int getNetworkType(Context context) {
        int type = -1;
        // 获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // Logged before the availability check, so an active network that is not available
            // still shows up in the log with its type.
            Log.d(TAG, "getNetworkType-->" + info + ", type=" + info.getType());
            if (info.isAvailable()) {
                type = info.getType();
            } else {
                type = -2;
            }
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether it is connected; a missing
     * WifiManager gives false.
     */
    public static boolean isEnableWifi(Context context){
        boolean isEnable = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null){
            isEnable = wifiManager.isWifiEnabled();
        }
        Log.i(TAG, "isEnableWifi-->"+isEnable);
        return isEnable;
    }

    /**
     * Delegates to isEnableWifi, so it is true whenever Wi-Fi is turned on, even with no
     * connection, and it does not look at Ethernet.
     */
    public static boolean isConnect(Context context){
        return isEnableWifi(context);
    }


    /**
     * Returns false for a null context or when there is no active network, and otherwise the
     * active network's connected state. Every network entry is logged first, whatever the result.
     */
    public static boolean isActiveNetworkConnected(Context context) {
        if(context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            for (int i = 0; i < infos.length; i++) {
                Log.d(TAG, "isConnect--> i=" + i + ", info=" + infos[i]);
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }

        return false;
    }

    /**
     * @Description :return whether the Ethernet network is connected
     * @param context
     * @return true(有线已连接)   false(未连接)
     */
    public static boolean isConnectedEthernet(Context context) {
        // Stays false when no Ethernet entry exists, so a device without an Ethernet interface
        // reads as not connected.
        boolean isConnected = false;
        NetworkInfo mEthernetNetworkInfo = getNetworkEthernet(context);
        if(mEthernetNetworkInfo != null){
            isConnected = mEthernetNetworkInfo.isConnected();
        }
        return isConnected;
    }

    /**
     * @Description :return whether the Wi-Fi network is connected
     * @param context
     * @return true(无线已连接)   false(未连接)
     */
    public static boolean isConnectedWifi(Context context) {
        // Same pattern as isConnectedEthernet but for the Wi-Fi entry; a missing entry gives
        // false.
        boolean isConnected = false;
        NetworkInfo mEthernetNetworkInfo = getNetworkWifi(context);
        if(mEthernetNetworkInfo != null){
            isConnected = mEthernetNetworkInfo.isConnected();
        }
        return isConnected;
    }

    /**
     * get Ethernet NetworkInfo, may return null
     * @param context
     * @return  the Ethernet NetworkInfo
     */
    public static NetworkInfo getNetworkEthernet(Context context) {
        return getNetworkInfo(context,ConnectivityManager.TYPE_ETHERNET);

    }

    public static NetworkInfo getNetworkWifi(Context context) {
        return getNetworkInfo(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     *
     * @Description find the NetworkInfo of the given type
     * @param context
     * @param type : ConnectivityManager.TYPE_XXX
     * @return   NetworkInfo |  null
     */
    public static NetworkInfo getNetworkInfo(Context context,int type) {

        // Null comes back for a null context, a missing ConnectivityManager or no entry of the
        // type. When several entries share the type, the first in getAllNetworkInfo order wins.
        if(context != null){
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connMgr != null){
                NetworkInfo[] allNetwork = connMgr.getAllNetworkInfo();

                for (int i = 0; i < allNetwork.length; i++) {
                    NetworkInfo info = allNetwork[i];
                    if(type == info.getType()){
                        return info;
                    }
                }

            }

        }

        return null;
    }

    /**
     * Reads the hardware address of the interface named eth0 and formats it as lower-case hex
     * pairs joined by colons. An empty string is returned when the interface is missing, has no
     * hardware address or the lookup throws.
     */
    public static String getEthernetMacAddress(){
        StringBuilder sb = new StringBuilder();
        byte[] mac = null;
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth0");
            mac = networkInterface.getHardwareAddress();
        } catch (SocketException e) {
            Log.e(TAG, "getEthernetMacAddress "+e);
        } catch (NullPointerException e) {
            Log.e(TAG, "getEthernetMacAddress "+e);
        }


        if(mac != null){
            for (int i = 0; i < mac.length; i++) {
                if(i != 0){
                    sb.append(":");
                }
                // Masking with 0xFF turns the signed byte into the range 0..255 before formatting,
                // so byte -1 gives 255 and prints as ff.
                String s = Integer.toHexString(0xFF & mac[i]);
                // 0 + s is string concatenation that pads single digits: byte 10 gives "a", which
                // is written as "0a".
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            Log.i(TAG, "sb-->"+sb.toString());
        }
        return sb.toString();
    }

    /**
     * Logs every network interface and each of its interface addresses; a SocketException is
     * printed and ends the walk.
     */
    private void showNetworkInterface(){




        try {

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            if(en == null){
                Log.i(TAG, "en = null");
                return;
            }


            while (en.hasMoreElements()){
                NetworkInterface nt = en.nextElement();

                Log.i(TAG, "net-->"+nt);

                List<InterfaceAddress> inetAddress = nt.getInterfaceAddresses();

                for (int i = 0; i < inetAddress.size(); i++) {
                    Log.i(TAG, "i-->"+i+", inetAddress="+inetAddress.get(i).getAddress());
                }

            }

        } catch (SocketException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the host address of the first non-loopback IPv4 address found while walking
     * interfaces in enumeration order. It returns null if there is none or if the enumeration
     * throws SocketException. IPv6 addresses are skipped, so an interface with only IPv6 is passed
     * over.
     */
    public static String getIP() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Treats the int as an IPv4 address stored lowest byte first: 0x04030201 gives 1.2.3.4. Each
     * shifted value is masked with 0xFF, so sign extension from a negative int does not leak into
     * the top octet.
     */
    public static String intToIp( int i) {
        return (i & 0xFF ) + "." +
                ((i >> 8 ) & 0xFF) + "." +
                ((i >> 16 ) & 0xFF) + "." +
                (i >> 24 & 0xFF) ;
    }
}
