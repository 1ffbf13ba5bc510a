/*
 * Collects device and app details once at construction: IMEI, IMSI, network type, model, OS
 * release, app version, Wi-Fi MAC, and a channel id taken from manifest metadata. Each static
 * getter swallows failures and falls back to a placeholder, so a missing permission or service
 * does not make the constructor throw. The fields can be emitted as nested or flat JSON, a
 * query-style string, a map, or a name-value list, and each form picks a slightly different set of
 * keys.
 */
package com.qp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 收集设备信息，生成请求参数
 * 
 */
public class Bean {

    public String productVersion = "3.0";
    public int operation = 1;
    public String product = "qipa_sdk";
    public String IMEI;// 手机IMEI
    public String IMSI;// 手机IMSI
    public String netType;// 网络型号
    public String mode;// 手机型号
    public String sdk;// 系统
    public String yxVerion;// 游戏版本
    public String mac;// 手机mac地址
    public String channel_id;//渠道id
    /**
     * Not filled in by the constructor, so it stays 0 unless assigned; only the two toJsonString
     * methods send it.
     */
    public int resourceId;

    public Bean(Context context) {

        IMEI = getImei(context);

        IMSI = getImsi(context);

        netType = getNetType(context);

        mode = getMode();

        sdk = getSdk();

        yxVerion = getYxVersion(context);

        mac = getLocalMacAddress(context);

        channel_id = getChannelId(context);

    }

    public String getProductVersion() {
        return productVersion;
    }

    /**
     * Returns "unknown" when the telephony service is missing, the call throws (for example
     * without phone-state permission), or the result is null or empty.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        if (imei == null || imei.length() == 0)
            imei = "unknown";
        return imei;
    }

    /**
     * Same fallback rules as getImei, applied to the subscriber id.
     */
    public static String getImsi(Context context) {
        String imsi = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
        }
        if (imsi == null || imsi.length() == 0)
            imsi = "unknown";
        return imsi;
    }

    public static String getNetType(Context context) {
        String netType = null;
        try {
            // Any exception from the network lookup, or a null or empty result, becomes "unknown".
            netType = NetworkControl.getNetTypeString(context);
        } catch (Exception e) {
        }
        if (netType == null || netType.length() == 0)
            netType = "unknown";
        return netType;
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static String getSdk() {
        return Build.VERSION.RELEASE;
    }

    public static String getYxVersion(Context context) {
        String yxVerion;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            yxVerion = info.versionName;
            if (yxVerion == null || yxVerion.length() <= 0)
                yxVerion = "unknown";
        } catch (Exception e) {
            yxVerion = "unknown";
            e.printStackTrace();
        }
        return yxVerion;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getYxVersionCode(Context context) {
        int code = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getLocalMacAddress(Context context) {
        // The fallback only survives when an exception is thrown; if getMacAddress itself returns
        // null, null is returned.
        String macAddress = "unkown";
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
        }
        return macAddress;
    }

    public static String getChannelId(Context context) {
        String channel_id = getCustemMetaDataValue(context, "QP_CHANNEL");
        // The metadata lookup already defaults to "default"; this check also covers an empty value
        // in the manifest.
        if (channel_id==null||channel_id.length()==0) {
            channel_id = "default";
        }
        return channel_id;
    }

    private static String getCustemMetaDataValue(Context context, String name) {
        String value = "default";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null) {
                if (ai.metaData != null) {
                    // If the key is absent, get returns null and toString throws; the catch leaves
                    // value as "default". A package lookup that throws has the same result.
                    value = ai.metaData.get(name).toString();
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Wraps the device fields in a "stat" object and adds one extra pair at the top level; for
     * example, key "uid" and value "42" give a "stat" object plus "uid":"42". Returns null if
     * building the JSON throws.
     */
    public String toJsonString(String key, String value) {
        String tempVlaue = null;
        try {
            JSONObject json = new JSONObject();
            JSONObject device = new JSONObject();
            device.put("imei", IMEI);
            device.put("imsi", IMSI);
            device.put("net_type", netType);
            device.put("mode", mode);
            device.put("sdk", sdk);
            device.put("productVersion", productVersion);
            device.put("mac", mac);
            device.put("cid", channel_id);
            device.put("product", product);
            device.put("operation", operation);
            device.put("resourceId", resourceId);

            json.put("stat", device);
            // Because JSONObject.put overwrites, a key of "stat" replaces the device object; a
            // null value removes the key instead of storing null.
            json.put(key, value);
            tempVlaue = json.toString();
        } catch (Exception e) {
        }
        return tempVlaue;
    }
    /**
     * Same device fields as above, returned as a flat object with no wrapper and no extra pair.
     */
    public String toJsonString() {
        String tempVlaue = null;
        try {
            JSONObject device = new JSONObject();
            device.put("imei", IMEI);
            device.put("imsi", IMSI);
            device.put("net_type", netType);
            device.put("mode", mode);
            device.put("sdk", sdk);
            device.put("productVersion", productVersion);
            device.put("mac", mac);
            device.put("cid", channel_id);
            device.put("product", product);
            device.put("operation", operation);
            device.put("resourceId", resourceId);

            tempVlaue = device.toString();
        } catch (Exception e) {
        }
        return tempVlaue;
    }
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("mode");
        sb.append("=");
        sb.append(mode);
        sb.append("&");
        sb.append("imei");
        sb.append("=");
        sb.append(IMEI);
        sb.append("&");
        sb.append("net_type");
        sb.append("=");
        sb.append(netType);
        sb.append("&");
        sb.append("system_version");
        sb.append("=");
        sb.append(sdk);
        sb.append("&");
        sb.append("sdk_version");
        sb.append("=");
        sb.append(productVersion);
        sb.append("&");
        sb.append("mac");
        sb.append("=");
        sb.append(mac);
        return sb.toString();
    }

    /**
     * The map form leaves out IMSI, cid and resourceId; HashMap accepts null values such as a null
     * mac.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> tmp = new HashMap<String, String>();
        tmp.put("imei", IMEI);
        tmp.put("net_type", netType);
        tmp.put("mode", mode);
        tmp.put("sdk", sdk);
        // Appending "" turns the int operation into text, for example 1 into "1"; on
        // productVersion, which is already a String, it only turns null into "null".
        tmp.put("productVersion", productVersion + "");
        tmp.put("mac", mac);
        tmp.put("product", product);
        tmp.put("operation", operation+"");

        return tmp;
    }

    /**
     * The list form leaves out IMSI, mode, cid and resourceId; entries keep the order of the add
     * calls.
     */
    public List<NameValuePair> toNameValuePair() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("imei", IMEI));
        params.add(new BasicNameValuePair("net_type", netType));
        params.add(new BasicNameValuePair("sdk", sdk));
        params.add(new BasicNameValuePair("productVersion", productVersion+""));
        params.add(new BasicNameValuePair("mac", mac));
        params.add(new BasicNameValuePair("product", product));
        params.add(new BasicNameValuePair("operation", operation+""));
        return params;
    }

    /**
     * Writes into the caller's map and returns that same map, overwriting existing entries with
     * the same keys; the version goes under "version" rather than "productVersion".
     */
    public HashMap<String, String> toMap(HashMap<String, String> tmp) {
        tmp.put("imei", IMEI);
        tmp.put("net_type", netType);
        tmp.put("mode", mode);
        tmp.put("sdk", sdk);
        tmp.put("version", productVersion + "");
        tmp.put("mac", mac);
        tmp.put("product", product);
        tmp.put("operation", operation+"");
        return tmp;
    }

}
