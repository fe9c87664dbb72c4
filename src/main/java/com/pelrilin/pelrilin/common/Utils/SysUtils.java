/*
 * Shared helper for device questions answered through the application context: network state,
 * main-thread check, screen metrics and status bar height, screenshots, package data and a device
 * identifier. The constructor registers a connectivity receiver that recomputes a static network
 * flag on each broadcast, and isConnected only reads that flag. Display metrics and the status bar
 * height are resolved once and cached in static fields that snapShot reuses. recovery unregisters
 * the receiver and drops the context, so it must be the last call on the instance.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.pelrilin.pelrilin.MyApp;

public class SysUtils {

    private static final Singleton<SysUtils> SINGLETON = new Singleton<SysUtils>() {
        @Override
        protected SysUtils create() {
            return new SysUtils();
        }
    };

    public static SysUtils getInstance() {
        return SINGLETON.get();
    }

    /**
     * Status bar height in pixels; 0 means unresolved, so a failed lookup is retried on the next
     * call.
     */
    private static int STATUS_BAR_HEIGHT;
    /**
     * Cache for getDisplayMetrics, filled on first use and cleared by recovery.
     */
    private static DisplayMetrics displayMetrics;
    private Context context = MyApp.getInstance();
    private PackageInfo packageInfo;
    private boolean isChange;
    /**
     * Last computed connectivity; false until the receiver first runs checkNetWorkStatus.
     */
    private static boolean isNetwork;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetWorkStatus(context);
        }
    };

    private SysUtils() {
        try {
            // 实例化过滤器并设置要过滤的广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            //被启用时注册相应的BroadcastReceiver
            context.registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
            // Registration failure is only printed; isNetwork then keeps its false default.
            e.printStackTrace();
        }
    }

    /**
     * 解绑receive和context
     */
    public void recovery() {
        displayMetrics = null;
        packageInfo = null;
        // After this, context is null, so any later call that reads it, including another
        // recovery, throws NullPointerException.
        context.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
        context = null;
    }

    /**
     * 检查网络状态
     *
     * @param context context
     */

    private void checkNetWorkStatus(Context context) {
        try {
            // Before API 21 only the Wi-Fi and mobile network infos are checked; a null mobile
            // info counts as disconnected.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo dataNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mWifi.isConnected() || (dataNetworkInfo != null && dataNetworkInfo.isConnected())) {
                    isNetwork = true;
                } else {
                    isNetwork = false;
                }
            } else {
                System.out.println("API level 大于23");

                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Any connected network among all known ones sets the flag and returns; an empty
                // array or none connected gives false.
                Network[] networks = manager.getAllNetworks();
                NetworkInfo networkInfo;
                for (int i = 0; i < networks.length; i++) {
                    networkInfo = manager.getNetworkInfo(networks[i]);
                    if (networkInfo.isConnected()) {
                        isNetwork = true;
                        return;
                    }
                }
                isNetwork = false;
            }
            this.isChange = true;
        } catch (Exception e) {
            // Any failure while reading state, such as a null manager or network info, counts as
            // connected.
            isNetwork = true;
        }
    }


    public boolean isConnected() {
        return isNetwork;
    }

    /**
     * 是否在主线程
     */

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 是否是wifi连接
     */
    public boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only the active network decides; no active network or a non-Wi-Fi one gives false.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusHeight() {
        if (STATUS_BAR_HEIGHT > 0) {
            return STATUS_BAR_HEIGHT;
        }

        try {
            // Looks up the platform's internal status_bar_height dimension id by reflection and
            // resolves it to pixels with the system resources; any failure leaves 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            STATUS_BAR_HEIGHT = Resources.getSystem().getDimensionPixelSize(height);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return STATUS_BAR_HEIGHT;
    }

    /**
     * 获取像素信息
     */
    public DisplayMetrics getDisplayMetrics() {
        // Built once from the default display and reused afterwards by every caller, including
        // snapShot.
        if (displayMetrics == null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            SysUtils.displayMetrics = displayMetrics;
        }
        return displayMetrics;
    }


    /**
     * 截屏
     */
    public Bitmap snapShot(Activity activity, boolean isContainSysBar) {
        View view = activity.getWindow().getDecorView();
        // Enables the decor view's drawing cache so getDrawingCache returns a bitmap of the
        // window.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        // Example: heightPixels 1920 and a 72-pixel status bar give, without system bars, a crop
        // of height 1848 from y 72; with them, height 1920 from y 0.
        DisplayMetrics outMetric = getDisplayMetrics();
        //包含系统栏，则直接使用屏幕高度，如果不包含，则需要减掉状态栏的高度
        int height = isContainSysBar ? outMetric.heightPixels : outMetric.heightPixels - getStatusHeight();
        // Without the system bar the crop starts below the status bar; the decor view's cache must
        // be at least the display size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, outMetric.heightPixels - height, outMetric.widthPixels, height);
        // Frees the decor view cache once the cropped bitmap has been made from it.
        view.destroyDrawingCache();
        return bitmap;
    }

    public PackageInfo getPackageInfo() {
        // Caches this app's own package info; a null result is not kept, so the lookup is retried.
        if (packageInfo == null) {
            String packageName = context.getPackageName();
            packageInfo = getPackageInfo(packageName);
        }
        return packageInfo;
    }

    public PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags 0 fills only the basic fields; an unknown package name prints the stack trace
            // and gives null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ApplicationInfo getApplicationInfo() {
        try {
            // GET_META_DATA makes the info carry the manifest meta-data bundle; nothing is cached,
            // so each call asks the package manager again.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the telephony device ID when READ_PHONE_STATE is granted, else ANDROID_ID; any
     * exception is swallowed and leaves the empty string.
     */
    public String imei() {
        String imei = "";
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // 没有READ_PHONE_STATE权限时使用ANDROID_ID
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager.getDeviceId() != null && !manager.getDeviceId().equals("")) {
                    return manager.getDeviceId();
                }
                // With a null or empty default ID, API 23 and up passes PHONE_TYPE_NONE as the
                // slot argument; older versions give the empty string.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? manager.getDeviceId(TelephonyManager.PHONE_TYPE_NONE) : "";

            }
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * Screen width over a 1080-pixel base, read fresh each call; a null context gives 1.0.
     * Example: 720 px gives about 0.667.
     */
    public static double getScreenRatio(Context context) {
        if (context == null) {
            return 1.0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        return width / 1080f;
    }

    /**
     * Scales a size made for a 1080-wide screen and truncates: 30 on a 720-wide screen is about
     * 20.0, giving 20.
     */
    public static int getRatioSize(int size) {
        return (int) (size * getScreenRatio(MyApp.getInstance()));
    }
}
