/*
 * Two display helpers: converting dp to pixels and choosing the status bar's icon colour.
 */
package com.drasanex.yeelib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5, where the cast alone would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Dark status bar icons and text (for light screens), or light ones. */
    public static void setStatusBarStyle(boolean darkText, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other flags already set on the decor view are
        // kept.
        decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
