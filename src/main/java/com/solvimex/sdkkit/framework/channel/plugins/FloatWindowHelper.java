/*
 * Keeps one floating user-centre button in a static field shared by all callers. On first use,
 * show creates the view and adds it to the window manager; after that it only makes the view
 * visible. hide only sets the view to GONE. remove takes it out of the window manager and clears
 * the field, so the next show builds it again. isShowing is true only while the view exists and is
 * visible.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The floating user-centre button, a small view added through the window manager.
 */
public class FloatWindowHelper {
    private static View floatView;

    public static void show(Context context) {
        if (floatView == null) {
            TextView button = new TextView(context);
            button.setText("用户中心");
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            button.setPadding(16, 8, 16, 8);
            // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used
            // below that.
            int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            // FLAG_NOT_FOCUSABLE leaves key input with the game window behind the button.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Anchors the button to the top-start corner of the screen.
            params.gravity = Gravity.START | Gravity.TOP;
            windowManager(context).addView(button, params);
            floatView = button;
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public static void hide(Context context) {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public static void remove(Context context) {
        if (floatView != null) {
            windowManager(context).removeView(floatView);
            // Cleared so that show adds a fresh view instead of reusing one that has been removed.
            floatView = null;
        }
    }

    public static boolean isShowing() {
        return floatView != null && floatView.getVisibility() == View.VISIBLE;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
