/*
 * Every screen that extends this class registers itself in a static list on create and sets
 * AppManager.appContext if it is still unset; screens call removeActivity when they close. It also
 * forwards login results to AccountManager and offers shared window, background and toast helpers.
 */
package com.drasanex.yeelib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.drasanex.cherry.ui.activity.MainActivity;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.managers.AppManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The screens' base: window style, the page background, messages, and the stack of open screens. */
public class BaseActivity extends Activity {
    /**
     * Copy-on-write, so the list can be walked while screens add or remove themselves.
     */
    private static final List<Activity> activities = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppManager.appContext == null) {
            // The first screen created sets the application context that managers such as
            // SceneManager read.
            AppManager.appContext = getApplicationContext();
        }
        // The screen stays listed until removeActivity is called for it.
        activities.add(this);
    }

    /** Lays the content under a translucent status bar; the screens draw their own title bar. */
    public void initWindow() {
        // Only adds the window flag; it does not pad the content, so layouts must leave room for
        // the status bar themselves.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** The gradient the screens are drawn over. */
    public Drawable getBackgroundDrawable() {
        // Builds a new drawable on each call from the first colour of the first two rows of
        // MainActivity.GRADIENT_COLORS, running bottom-left to top-right.
        return new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{MainActivity.GRADIENT_COLORS[0][0], MainActivity.GRADIENT_COLORS[1][0]});
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Takes a closing screen off the stack of open screens. */
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The account's token was refused: the account is signed out, so the app asks for a new sign-in. */
    public static void handleOauthFailed(Context context) {
        AccountManager.getInstance().logout();
    }

    /** The sign-in screen that AccountManager.login opens answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to subclasses.
        if (requestCode == AccountManager.REQUEST_LOGIN) {
            AccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
