package com.ralrotia.utils;

import android.content.Context;

public class Util {

    /**
     * The id of the resource of the given name and type ("layout", "id", ...) in the package; 0 when
     * there is none.
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        // Looked up by name at run time, so a renamed resource yields 0 rather than failing to
        // build.
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
