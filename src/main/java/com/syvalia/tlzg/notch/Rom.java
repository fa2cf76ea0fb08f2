package com.syvalia.tlzg.notch;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells the phone maker's ROM from its system properties, else from the build's display name
 * and maker.
 */
public class Rom {
    private static final String ROM_MIUI = "MIUI";
    private static final String ROM_EMUI = "EMUI";
    private static final String ROM_VIVO = "VIVO";
    private static final String ROM_OPPO = "OPPO";
    private static final String ROM_SMARTISAN = "SMARTISAN";
    private static final String ROM_FLYME = "FLYME";
    private static final String ROM_QIKU = "QIKU";

    /**
     * Checked top to bottom; the first property that is set names the ROM, so order matters when a
     * build sets several.
     */
    private static final String[][] ROM_PROPERTIES = {
            {ROM_MIUI, "ro.miui.ui.version.name"},
            {ROM_EMUI, "ro.build.version.emui"},
            {ROM_VIVO, "ro.vivo.os.version"},
            {ROM_OPPO, "ro.build.version.opporom"},
            {ROM_SMARTISAN, "ro.smartisan.version"},
    };

    public static boolean isEmui() {
        return ROM_EMUI.equals(getName());
    }

    public static boolean isMiui() {
        return ROM_MIUI.equals(getName());
    }

    public static boolean isVivo() {
        return ROM_VIVO.equals(getName());
    }

    public static boolean isOppo() {
        return ROM_OPPO.equals(getName());
    }

    public static boolean isFlyme() {
        return ROM_FLYME.equals(getName());
    }

    /**
     * Accepts either name, since the fallback returns whatever maker the build reports.
     */
    public static boolean is360() {
        String name = getName();
        return ROM_QIKU.equals(name) || "360".equals(name);
    }

    public static boolean isSmartisan() {
        return ROM_SMARTISAN.equals(getName());
    }

    /**
     * Each is...() call repeats this whole lookup, reflection included.
     */
    public static String getName() {
        for (String[] rom : ROM_PROPERTIES) {
            if (!TextUtils.isEmpty(getProp(rom[1]))) {
                return rom[0];
            }
        }
        // Flyme has no entry in the property table and is found by its display name instead.
        if (Build.DISPLAY.toUpperCase(Locale.ROOT).contains(ROM_FLYME)) {
            return ROM_FLYME;
        }
        // Locale.ROOT keeps a Turkish locale from turning 'i' into a dotted capital.
        return Build.MANUFACTURER.toUpperCase(Locale.ROOT);
    }

    /**
     * A system property read through the hidden android.os.SystemProperties; null when it
     * can't be read.
     */
    private static String getProp(String name) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // An unset property reads as an empty string, which isEmpty treats like null.
            return (String) systemProperties.getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
