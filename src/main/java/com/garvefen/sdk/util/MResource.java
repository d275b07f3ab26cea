/*
 * Looks up resource ids by name at run time through Resources.getIdentifier in the app's own
 * package, so code needs no compile-time R reference; e.g. getId(ctx, "bc_splash_first_layout")
 * gives that view's id.
 */
package com.garvefen.sdk.util;

import android.content.Context;

/**
 * Finds the app's resources by name; 0 when there is none.
 */
public class MResource {
    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    private static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
