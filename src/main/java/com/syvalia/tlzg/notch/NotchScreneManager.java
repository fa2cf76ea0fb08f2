/*
 * Detects whether the device screen has a cutout and records the top and bottom insets that
 * content should avoid, keeping the answers in one shared instance. initCheckNotchScreen is the
 * entry point. On API 28 and later it reads the platform DisplayCutout once the decor view has
 * been laid out. Otherwise, or when no cutout object is reported, it falls back to
 * checkNotchOutAndroidP, which picks one probe by ROM. The probes set isNotch and _top as side
 * effects, and callers read them back through isNotch, getAreaTop and getAreaBottom after
 * detection has run.
 */
package com.syvalia.tlzg.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NotchScreneManager {
    /**
     * Feature code passed to the feature query in hasNotchAtVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;
    public static final int VIVO_FILLET = 0x00000008;
    /**
     * Stays false until a probe or the inset callback sets it; within this class only the
     * null-insets branch writes false explicitly.
     */
    private boolean isNotch = false;

    /**
     * Static, so the context from the first getInstance call is the one every probe uses for its
     * class loader, resources and settings.
     */
    private static Context context;
    private static NotchScreneManager instance;

    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
    /**
     * Pixel insets that stay 0 unless a probe or the cutout callback fills them; only the API 28
     * path ever writes _bottom.
     */
    private int _top = 0;
    private int _bottom = 0;

    private NotchScreneManager(Context con) {
        context = con;
    }

    public static NotchScreneManager getInstance(Context con) {
        // Lazy creation without synchronization; once an instance exists, the con argument of
        // later calls is ignored.
        if (instance == null)
            instance = new NotchScreneManager(con);
        return instance;
    }

    public boolean isNotch() {
        return isNotch;
    }

    /**
     * Only meaningful after detection has finished; on API 28+ that happens in a posted runnable,
     * so a read right after initCheckNotchScreen can still return 0.
     */
    public int getAreaTop() {
        return _top;
    }

    public int getAreaBottom() {
        return _bottom;
    }

    public void initCheckNotchScreen(Activity act) {


        // A null activity skips detection entirely, leaving every field at its default.
        if (act != null) {
            // Builds a log line naming the matched ROM; an unmatched ROM logs just the prefix.
            String sb="当前设备是：";
             if (Rom.isEmui()) {
                sb+="华为";
            } else if (Rom.isVivo()) {
                sb+="Vivo";
            } else if (Rom.isOppo()) {
                sb+="Oppo";
            } else if (Rom.isMiui()) {
                 sb+="小米";
            }
                        Log.i("tlgame", sb);

            // Below API 26 neither branch runs, so isNotch stays false and both insets stay 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = act.getWindow().getAttributes();
                // Asks for layout into the short-edge cutout area on this window's attributes
                // object.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                final View decorView = act.getWindow().getDecorView();
                if (decorView != null) {
                    // Posting defers the read until the decor view is attached, because
                    // getRootWindowInsets returns null for a view that is not attached.
                    decorView.post(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void run() {
                            WindowInsets insets = decorView.getRootWindowInsets();
                            if (insets != null) {
                                DisplayCutout displayCutout = insets.getDisplayCutout();
                                // A device on API 28+ may report no cutout; the ROM-specific
                                // probes then decide instead.
                                if (displayCutout == null) {
                                    checkNotchOutAndroidP();
                                } else {
                                    List<Rect> rects = displayCutout.getBoundingRects();
                                    int left = displayCutout.getSafeInsetLeft();
                                    int right = displayCutout.getSafeInsetRight();
                                    // Safe insets are stored even when the bounding rect list is
                                    // empty.
                                    _top = displayCutout.getSafeInsetTop();
                                    _bottom = displayCutout.getSafeInsetBottom();
                                    Log.i("tlgame","安全区域top:"+_top);
                                    Log.i("tlgame","安全区域bottom:"+_bottom);
                                    // An empty or null rect list leaves isNotch as it was rather
                                    // than forcing it to false.
                                    if (rects != null && rects.size() != 0) {//有刘海屏
                                        isNotch = true;
                                        Log.i("tlgame","Android > 9.0 检测结果1：是否刘海屏："+isNotch);
                                    }
                                }
                            } else {
                                isNotch = false;
                                Log.i("tlgame","Android > 9.0 检测结果："+"是否刘海屏："+isNotch);
                            }
                        }
                    });
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                checkNotchOutAndroidP();// Android O判断
            }
        }
    }

    /**
     * The last three ROM matches, and any unmatched ROM, leave isNotch unchanged. A probe
     * exception that reaches the catch is printed, and isNotch keeps its previous value.
     */
    private void checkNotchOutAndroidP() {
        try {
            if (Rom.isEmui()) {  //华为
                isNotch = hasNotchAtHuawei();
            } else if (Rom.isMiui()) { //小米
                isNotch = hasNotchAtMIUI();
            } else if (Rom.isVivo()) {  //vivo
                isNotch = hasNotchAtVivo();
            } else if (Rom.isOppo()) {
                isNotch = hasNotchAtOPPO();
            } else if (Rom.isFlyme()) {

            } else if (Rom.is360()) {

            } else if (Rom.isSmartisan()) {

            }
            Log.i("tlgame", "Android 8.x 检测结果：是否刘海屏："+isNotch);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Static helper: returns 0 on non-MIUI ROMs, and otherwise reads an integer system property by
     * reflection on SystemProperties with 0 as the default. Any reflective failure is printed and
     * 0 is returned.
     */
    public static int getInt(String key, Activity act) {
        int value = 0;
        if (!Rom.isMiui()) {
            return value;
        }
        try {
            ClassLoader classLoader = act.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class c = classLoader.loadClass("android.os.SystemProperties");
            // 参数类型
            @SuppressWarnings("unchecked")
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method get = c.getMethod("getInt", paramTypes);
            // 参数
            Object[] params = new Object[2];
            params[0] = key;
            params[1] = 0;
            // The class object is passed as the receiver; invoke ignores the receiver for a static
            // method.
            value = (Integer) get.invoke(c, params);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }

    /***
     * 华为 - 判断是否有刘海
     */
    public boolean hasNotchAtHuawei() {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // ret is assigned before the size lookup, so a failure in getNotchSize still returns
            // the detected flag while _top keeps its old value.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] size = (int[]) getNotchSize.invoke(HwNotchSizeUtil);
            // The second element of the returned size array becomes the top inset.
            _top = size[1];
        } catch (ClassNotFoundException e) {
            Log.e("tlgame", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("tlgame", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("tlgame", "hasNotchAtHuawei Exception");
        }
        return ret;
    }

    /***
     * Vivo - 判断是否有刘海
     */
    public boolean hasNotchAtVivo() {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");

            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // A missing class or method is logged and yields false.
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("tlgame", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("tlgame", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("tlgame", "hasNotchAtVivo Exception");
        }
        return ret;
    }

    /***
     * OPPO - 判断是否有刘海
     */
    public boolean hasNotchAtOPPO() {
        // This probe has no try block, so an exception here propagates to the catch in
        // checkNotchOutAndroidP.
        boolean ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        // _top becomes 80 whether or not the feature is reported.
        _top = 80;
        return ret;
    }

    /***
     * MIUI - 判断是否有刘海
     */
    public boolean hasNotchAtMIUI() {
        boolean ret = false;
        int flag = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Only the value 1 counts as a cutout; any failure returns false before the inset
            // step.
            flag = (int) get.invoke(SystemProperties, "ro.miui.notch", 0);
            if (flag == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }

        try {
            // The inset step runs only when a cutout was detected.
            if (!ret) return ret;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // When force_black equals 1, _top is left unchanged. Otherwise the status bar height
            // is used if the resource exists; getIdentifier returns 0 when it does not.
            int forceBlack = Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
            if (forceBlack != 1) {
                if (resourceId > 0) {
                    _top = context.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /***
     * 判断刘海开关是否开启
     */
    public int getIsNotchSwitchOpen(Context context) {
        // Returns the secure setting named by DISPLAY_NOTCH_STATUS, or 0 when it is absent; the
        // parameter shadows the static context field.
        return Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
    }

    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
}
