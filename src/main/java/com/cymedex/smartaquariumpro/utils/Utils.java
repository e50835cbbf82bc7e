/*
 * Checks whether Wi-Fi, Bluetooth, the GPS location provider and the matching runtime permissions
 * are ready, and can prompt the user or open system settings when they are not. The boolean
 * methods answer at once from current state. The EnterBean methods report through retuns instead,
 * sometimes before they return and sometimes later, when an RxPermissions request resolves, so
 * callers must continue from the callback. Their isEn flag decides whether the user is prompted
 * with toasts, settings screens and, in blueTootlEnter, the permission request itself. Settings
 * screens opened for result share PRIVATE_CODE, and the Wi-Fi signal value -1000 links
 * getCurrentNetworkRssi to getWifiRssiTip.
 */
package com.cymedex.smartaquariumpro.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class Utils {
    //WiFi以及定位检测
    public static boolean wifiTo(Activity mContext) {
        // Wi-Fi must be both switched on and connected; if either fails, location is never
        // checked.
        if (!Utils.isWifiEnabled(mContext) || !Utils.isWifiConnected(mContext)) {
            Toast.makeText(mContext, R.string.Please_open_connect_WiFi, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the GPS provider counts, so location that is on for network positioning alone still
        // fails this test.
        boolean gps = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("gps");
        String[] strings = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE"};
        if (gps) {
            // Below API 23 (Android 6.0) permissions are granted at install, so no runtime check
            // is needed.
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            } else {
                // A result of 0 is PackageManager.PERMISSION_GRANTED; only coarse location is
                // checked, so the other two permissions in the array are requested but never
                // tested here.
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    // requestPermissions returns at once, and the answer goes to the activity's
                    // onRequestPermissionsResult under request code 99, so false here means "ask
                    // again after the user responds", not "denied".
                    ActivityCompat.requestPermissions(mContext, strings, 99) ;
                    return false;
                }
                return true;
            }

        } else {
            // The toast is posted to the UI thread, and the location settings screen opens right
            // after it; the caller learns of the return through onActivityResult with
            // PRIVATE_CODE.
            mContext.runOnUiThread(() -> Toast.makeText(mContext, R.string.open_gps, Toast.LENGTH_SHORT).show());
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivityForResult(intent, PRIVATE_CODE);
            return false;
        }
    }

    //WiFi以及定位检测  false的话不跳转Activity,也不提示用户
    public static void wifiToNoEnter(Activity mContext, boolean isEn, EnterBean enterBean) {
        // With isEn false the user sees nothing, but the callback still receives false.
        if (!Utils.isWifiEnabled(mContext) || !Utils.isWifiConnected(mContext)) {
            if (isEn) {
                Toast.makeText(mContext, R.string.Please_open_connect_WiFi, Toast.LENGTH_SHORT).show();
            }
            enterBean.retuns(false);
            return;
        }

        boolean gps = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("gps");
        String[] strings = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE"};
        if (gps) {
            if (Build.VERSION.SDK_INT < 23) {
                // Here retuns runs before this method returns, unlike the permission branch below.
                enterBean.retuns(true);
            } else {
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    // The request is asynchronous, so retuns is called later from the subscriber,
                    // not before wifiToNoEnter returns.
                    RxPermissions rxPermissions = new RxPermissions(mContext);
                    // requestEachCombined emits one result for all three permissions, so retuns is
                    // called once here, with true only when every permission is granted.
                    rxPermissions.requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE)
                            .subscribe(permission -> {
                                if (permission.granted) {
                                    Log.i("2454545456456", "55555" + isEn);
                                    enterBean.retuns(true);

                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    Log.i("2454545456456", "6666" + isEn);
                                    if (isEn) {
                                        Toast.makeText(mContext, "权限被拒绝", Toast.LENGTH_SHORT).show();
                                    }
                                    enterBean.retuns(false);
                                } else {
                                    Log.i("2454545456456", "77777" + isEn);
                                    if (isEn) {
                                        Toast.makeText(mContext, "此权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                                    }
                                    enterBean.retuns(false);
                                }
                            });

                } else {//已经允许
                    enterBean.retuns(true);
                }
            }


        } else {
            // With isEn false, the settings screen is not opened either; only the false result is
            // reported.
            if (isEn) {
                mContext.runOnUiThread(() -> Toast.makeText(mContext, R.string.open_gps, Toast.LENGTH_SHORT).show());

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivityForResult(intent, PRIVATE_CODE);
            }
            enterBean.retuns(false);
        }
    }


    //定位检测  false的话不跳转Activity,也不提示用户
    public static void location(Activity mContext, boolean isEn, EnterBean enterBean) {
        // Same flow as wifiToNoEnter without the Wi-Fi check and without ACCESS_WIFI_STATE; one
        // combined result comes back.
        boolean gps = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("gps");
        if (gps) {
            if (Build.VERSION.SDK_INT < 23) {
                Log.i("2454545456456", "3333333" + isEn);
                enterBean.retuns(true);
            } else {
                // As in wifiToNoEnter, only coarse location decides whether the request is made.
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    RxPermissions rxPermissions = new RxPermissions(mContext);
                    rxPermissions.requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(permission -> {
                                if (permission.granted) {
                                    enterBean.retuns(true);

                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    if (isEn)
                                        Toast.makeText(mContext, "定位权限被拒绝", Toast.LENGTH_SHORT).show();
                                    enterBean.retuns(false);
                                } else {
                                    if (isEn)
                                        Toast.makeText(mContext, "定位权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                                    enterBean.retuns(false);
                                }
                            });
                } else {//已经允许
                    // Permission is already held, so retuns(true) is called synchronously.
                    Log.i("2454545456456", "11111111" + isEn);
                    enterBean.retuns(true);
                }
            }


        } else {
            // GPS off always ends in false, whether or not isEn shows the prompt.
            Log.i("2454545456456", "8888888" + isEn);

            if (isEn) {
                mContext.runOnUiThread(() -> Toast.makeText(mContext, R.string.open_gps, Toast.LENGTH_SHORT).show());

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivityForResult(intent, PRIVATE_CODE);
            }
            enterBean.retuns(false);
        }
    }


    //蓝牙检测,false不跳转Activity,只返回bean.returens结果,不提示用户
    public static void blueTootlEnter(Activity mContext, boolean isEn, EnterBean bean) {
        //先检查 蓝牙 是否打开了,
        if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // getDefaultAdapter returns null on devices without Bluetooth, which is treated the
            // same as Bluetooth switched off.
            if (isEn) {
                Toast.makeText(mContext, "请将手机蓝牙打开", Toast.LENGTH_SHORT).show();
                // This settings screen is opened with startActivity, not for result, so the caller
                // gets no notice on return and must check again.
                mContext.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
            }
            bean.retuns(false);
            return;
        }
        //是否获取蓝牙 权限
        String[] strings = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
        // Below API 23 both Bluetooth permissions count as granted.
        if (Build.VERSION.SDK_INT < 23) {
            //低于6.0 ,直接返回 true
            bean.retuns(true);
        } else {
            // Only BLUETOOTH is checked; BLUETOOTH_ADMIN is asked for only during the request
            // chain below.
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.BLUETOOTH") != 0) {
                //判断到没有开启权限,alert要求开启权限,然后开启权限在返回true
                if (isEn) {
                    // The two permissions are requested one after the other: BLUETOOTH_ADMIN is
                    // asked for only once BLUETOOTH is granted, so retuns(true) needs both.
                    RxPermissions rxPermissions = new RxPermissions(mContext);
                    rxPermissions.requestEach(Manifest.permission.BLUETOOTH)
                            .subscribe(permission -> {
                                if (permission.granted) {
                                    RxPermissions rxPermissions2 = new RxPermissions(mContext);
                                    rxPermissions2.requestEach(Manifest.permission.BLUETOOTH_ADMIN)
                                            .subscribe(permission2 -> {
                                                if (permission2.granted) {
                                                    bean.retuns(true);
                                                } else if (permission2.shouldShowRequestPermissionRationale) {
                                                    if (isEn)
                                                        Toast.makeText(mContext, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show();
                                                    bean.retuns(false);
                                                } else {
                                                    if (isEn)
                                                        Toast.makeText(mContext, "蓝牙权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                                                    bean.retuns(false);
                                                }
                                            });

                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    if (isEn)
                                        Toast.makeText(mContext, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show();
                                    bean.retuns(false);
                                } else {
                                    if (isEn)
                                        Toast.makeText(mContext, "蓝牙权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                                    bean.retuns(false);
                                }
                            });
                } else {
                    // With isEn false no permission request is made at all, and the result is
                    // simply false.
                    bean.retuns(false);
                }
            } else {//已经允许
                bean.retuns(true);
            }
        }
    }

    //蓝牙监测 无弹窗,只返回true 和false
    public static boolean blueTootlEnter2(Activity mContext) {
        //先检查 蓝牙 是否打开了,
        if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // Same checks as blueTootlEnter but without any request or prompt, so false covers
            // adapter missing, Bluetooth off or permission not held.
            return false;
        }
        //是否获取蓝牙 权限
        String[] strings = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
        if (Build.VERSION.SDK_INT < 23) {
            //低于6.0 ,直接返回 true
            return true;
        } else {
            // As in blueTootlEnter, only BLUETOOTH is tested.
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.BLUETOOTH") != 0) {
                //没有蓝牙权限
                return false;
            } else {//已经允许
                return true;
            }
        }
    }

    //单独判断蓝牙是否打开
    public static boolean openBlueTooth() {
        // Reports only the adapter's switch state; permissions are not considered.
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    //单独跳转蓝牙 设置页面
    public static void openBlueToothActivity(Activity activity) {
        // Opened without a request code, so no result comes back to the activity.
        activity.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));//走系统
    }

    //单独跳转 位置打开页面
    public static void openLocationActivity(Activity mContext) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The activity's onActivityResult sees request code 1315 (PRIVATE_CODE) when the user
        // leaves this screen.
        mContext.startActivityForResult(intent, PRIVATE_CODE);
    }

    //单独判断位置是否打开
    public static boolean openLocation(Activity mContext) {
        return ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("gps");
    }


    //请求精确定位权限
    public static void getLocationNow(Activity activity, EnterBean enterBean) {
        // Requests fine location directly, with no API-level, GPS or already-granted check first;
        // the outcome arrives only through retuns.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(permission -> {
                    if (permission.granted) {
                        enterBean.retuns(true);

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Unlike the isEn methods, these toasts are always shown.
                        Toast.makeText(activity, "定位权限被拒绝", Toast.LENGTH_SHORT).show();
                        enterBean.retuns(false);
                    } else {
                        Toast.makeText(activity, "定位权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                        // On permanent denial it also stores false under "openBlueTooth" through
                        // ShareUtils, using MainActivity.mainActivity rather than the activity
                        // passed in.
                        ShareUtils.put(MainActivity.mainActivity, "openBlueTooth", false);
                        enterBean.retuns(false);
                    }
                });
    }

    //判断是否已有定位权限
    public static boolean getLocation(Activity activity) {
        // Like blueTootlEnter2, this is a prompt-free check; coarse location alone decides the
        // answer.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                return false;
            } else {//已经允许
                return true;
            }
        }
    }

    //单独校验位置开关是否打开与权限是否打开
    public static boolean location2(Activity mContext) {
        // Combines openLocation and getLocation: true needs GPS on and, from API 23 up, coarse
        // location granted.
        boolean gps = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("gps");
        if (gps) {
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            } else {
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    return false;
                } else {//已经允许
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    public static int getCurrentNetworkRssi(Context context) {
        // getConnectionInfo is read before the connection test, but its value is used only when
        // Wi-Fi is connected.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // RSSI is in dBm, so real values are negative; -1000 marks "not connected" for
        // getWifiRssiTip.
        return isWifiConnected(context) ? wifiInfo.getRssi() : -1000;
    }

    /**
     * 判断Wi-Fi开关是否开启
     * true 表示开启
     */
    public static boolean isWifiEnabled(Context mContext) {
        WifiManager wifimanager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager is reported as Wi-Fi off instead of throwing.
        if (wifimanager == null) {
            return false;
        } else {
            return wifimanager.isWifiEnabled();
        }
    }

    /**
     * 检查当前网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which ends in false
        // below.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return activeNetwork.isAvailable();
        }

        return false;
    }

    /**
     * 检查Wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks at the Wi-Fi network only, and only the CONNECTED state counts, so a link still
        // connecting gives false.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Bands are checked from strongest down: -50 gives strong, -70 poor, -90 and -100 very poor;
     * -1000 fails all three and reaches the "none" branch, while a value such as -150 matches
     * nothing and returns "异常".
     */
    public static String getWifiRssiTip(int rssi) {
        if (rssi > -65) {
            return "当前wifi信号强度: 较强" + " ,可以点击下一步按钮！";
        } else if (rssi > -80) {
            return "当前wifi信号强度: 较差" + " ,可能会配网失败,设备路由器和手机尽量靠近！";
        } else if (rssi >= -100) {
            return "当前wifi信号强度: 极差" + " ,可能会配网失败,设备路由器和手机尽量靠近！";
        } else if (rssi == -1000) {
            return "当前wifi信号强度: 无" + " ,请检测wifi网络状况！";
        }

        return "异常";
    }

    /**
     * Shared by every settings screen opened for result here; wifiTo's permission request uses 99
     * instead.
     */
    private static final int PRIVATE_CODE = 1315;// 仅做startActivityForResult的请求码

    /**
     * Receives the result of the asynchronous checks; it may be called before the checking method
     * returns or later from a permission subscriber.
     */
    public interface EnterBean {
        /**
         * The argument is true only when every checked switch and permission is in place.
         */
        void retuns(boolean reture);
    }


}
