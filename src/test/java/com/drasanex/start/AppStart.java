/*
 * Launches the app's launcher activity, or a chosen one, in Robolectric with a paused looper and
 * paused frames. It runs the clock for a set time, in lockstep with real time, and follows started
 * activities to the one that ends on top. It then prints every visible text and writes the window
 * to a PNG file. System properties steer each step: start.before, start.activity, start.extras,
 * start.seconds and start.png. The steps must run in order, because hooks have to run before the
 * activity is built, and the screen is captured only after the clock has moved on.
 */
package com.drasanex.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start (not a test: surefire runs it only when named with -Dtest).
 * Robolectric creates the Application from the manifest, this launches the MAIN/LAUNCHER
 * activity (or the activity named by -Dstart.activity with the extras of -Dstart.extras),
 * runs the main looper (after the Runnables named by -Dstart.before, which start the stand-ins), prints the texts shown in the window and writes target/screen.png.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Frames run as the clock moves: an endless animation would otherwise move it on by itself.
        ShadowChoreographer.setPaused(true);
        // start.before is a comma-separated list of class names. Each must have a no-argument
        // constructor and be a Runnable. An unset property splits into one empty name, which the
        // isEmpty check skips.
        for (String hook : System.getProperty("start.before", "").split(",")) {
            if (!hook.isEmpty()) ((Runnable) Class.forName(hook).getDeclaredConstructor().newInstance()).run();
        }
        Intent intent = startIntent(app);
        System.out.println("START " + intent);
        // create is called alone first, so an activity that finishes during onCreate can be
        // detected before it is taken any further.
        ActivityController<Activity> controller = Robolectric.buildActivity(activityClass(app, intent), intent);
        controller.create();
        // As the host does, an activity that finishes in onCreate is not started.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        Activity activity = controller.get();
        // Each tick is 100 ms, so the default of 5 seconds gives 50 ticks.
        long seconds = Long.parseLong(System.getProperty("start.seconds", "5"));
        for (int i = 0; i < seconds * 10; i++) {
            tick();
        }
        Activity shown = topActivity(activity);
        System.out.println("SCREEN " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
        View root = shown.getWindow().getDecorView();
        printTexts(root, "");
        writePng(root, new File(System.getProperty("start.png", "target/screen.png")));
    }

    static Intent startIntent(Application app) {
        // With no start.activity, the first MAIN/LAUNCHER activity in the package is used. A name
        // that starts with "." is prefixed with the package name, so ".Main" becomes
        // "<package>.Main".
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity is declared in the manifest");
            }
            intent.setClassName(app, found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        String extras = System.getProperty("start.extras", "");
        // start.extras holds pairs separated by ";". For example, a="7";n=5;l=5L;b=true gives the
        // String "7", the int 5, the long 5 and the boolean true. A pair with no "=" or an empty
        // key is skipped. Any other value is stored as a String as written.
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (value.matches("\".*\"")) intent.putExtra(key, value.substring(1, value.length() - 1));
            else if (value.matches("-?\\d+L")) intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
            else if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> activityClass(Application app, Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component. The intent must therefore have been
        // given an explicit class name.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Follows startActivity calls the way the host would, so the screen that ends on top is shown. */
    static Activity topActivity(Activity activity) throws InterruptedException {
        // Follows at most 10 starts, giving each new activity 30 ticks (3 s). It stops at the
        // first intent with no component, or whose class cannot be loaded. In that case the last
        // activity reached is returned.
        Activity current = activity;
        for (int hops = 0; hops < 10; hops++) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            try {
                System.out.println("STARTED " + next);
                ActivityController<Activity> c = Robolectric.buildActivity(activityClass(current.getApplication(), next), next);
                c.setup();
                for (int i = 0; i < 30; i++) {
                    tick();
                }
                current = c.get();
            } catch (ClassNotFoundException e) {
                break;
            }
        }
        return current;
    }

    /** 100 ms of the main looper's clock, in real time: the app's own threads (the lamp's paced writes) keep step. */
    static void tick() throws InterruptedException {
        // The looper clock and real time both move by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }

    static void printTexts(View view, String indent) {
        // An invisible view hides its whole subtree from the output, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("TEXT " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent + "  ");
        }
    }

    static void writePng(View root, File file) throws Exception {
        // The root is measured and laid out at exactly the display size, so the drawing fills the
        // image.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first, so transparent parts of the window come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + file.getPath() + " " + width + "x" + height);
    }
}
