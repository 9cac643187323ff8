/*
 * Edits the list of flow colours on a screen with two tabs, a colour selector and a photo
 * fragment. Both fragments are added to the same container once in onCreate, and tab switches hide
 * one and show the other, so each keeps its state. Each resume starts a background thread that
 * copies the selector's colours, and the first copy taken while resumed becomes the baseline in
 * defaultColors. Back reads the visible tab's list and finishes at once if it equals the baseline;
 * otherwise it asks through a confirm dialog. Save turns the visible tab's list into an int array,
 * broadcasts it and sets it as the result before finishing.
 */
package com.drasanex.cherry.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.cherry.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class ColorflowModeActivity extends FragmentActivity {

	/**
	 * Baseline copy of the selector's colours; back compares against it index by index.
	 */
	List defaultColors = new ArrayList();
	/**
	 * Holds the list read most recently by back or save. It is the fragment's own list, not a
	 * copy.
	 */
	private List colors = new ArrayList();
	/**
	 * Colours gathered by the sync thread; onPause clears it, so each resume starts from empty.
	 */
	List syncColors = new ArrayList();

	FragmentManager fragmentManager;
	FragmentTransaction transaction;

	ColorflowSelectorFragment colorSelectorFragment;
	PhotoColorFragment photoColorFragment;

	TextView colorTabButton;
	TextView photoTabButton;

    private int screenWidth;
    private int screenHeight;

	/**
	 * 0 while the colour tab is shown and 1 for the photo tab; it decides which list back and save
	 * read.
	 */
	int currentTab = 0;

    private View colorFlowBackground;

	DrasanexDevice device;
	ProgressDialog progressDialog;

	/**
	 * False from onPause until the next onResume; the sync thread takes the baseline only while
	 * this is true.
	 */
	boolean resumed = true;

	/** Set once defaultColors holds the colours the editor started from. */
	boolean baselineTaken;

	public ColorflowModeActivity() {
		new ColorflowHandler(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		syncColors.clear();
		MiStatInterface.recordPageEnd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// The copy runs off the UI thread. If the selector's view has not been built yet, its list
		// is still empty, so the baseline is an empty list and any four-colour list later counts
		// as changed.
		new Thread(new ColorflowSyncRunnable(this)).start();
		MiStatInterface.recordPageStart(this,
				this.getClass().getSimpleName());
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        // The translucent status-bar flag is available from API 19.
        if(Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The screen size sets the size of the bitmap that drawGradientBackground builds.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

		setContentView(R.layout.activity_colorflow_mode);

        colorFlowBackground = (View)findViewById(R.id.color_flow_bg);

		colorSelectorFragment = new ColorflowSelectorFragment();
		photoColorFragment = new PhotoColorFragment();

		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// Both fragments share one container. The photo fragment starts hidden, and switching tabs
		// never recreates either fragment.
		transaction.add(R.id.colorflow_content, colorSelectorFragment);
		transaction.add(R.id.colorflow_content, photoColorFragment);
		transaction.hide(photoColorFragment);
		transaction.commit();

		// The device that sendColorsToDevice writes the colour command to.
		device = com.drasanex.common.bluetooth.core.DeviceManager.getInstance().getCurrentDevice();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("waiting...");



		colorTabButton = (TextView)findViewById(R.id.btn_color);
		photoTabButton = (TextView)findViewById(R.id.btn_photo);

		// Full alpha marks the active tab and 0.3 marks the other; both click listeners keep this
		// pairing.
		colorTabButton.setAlpha(1f);
		photoTabButton.setAlpha(0.3f);

		colorTabButton.setOnClickListener(new ColorTabClickListener(this));
		photoTabButton.setOnClickListener(new PhotoTabClickListener(this));

		// Posted so the first tab switch runs on the main thread after onCreate returns, following
		// the transaction committed above.
		photoTabButton.post(new InitialTabRunnable(this));
	}

	/**
	 * sends the given colors to the device as a colorflow command
	 */
	void sendColorsToDevice(List colorList) {
		// Each element must be an Integer; it is unboxed into a plain array for the packet
		// builder.
		int[] colorArray = new int[colorList.size()];
		for (int i = 0; i < colorList.size(); i++) {
			colorArray[i] = (Integer) colorList.get(i);
		}
		Command command = CherryUtils.flowPacket(colorArray, 3);
		// The command value is a hex string and is converted to bytes before writing.
		device.write(com.drasanex.common.utils.ByteUtils.hexToBytes(command.getValue()), false);
	}

	void showColorTab() {
		currentTab = 0;
		// Each switch needs a new transaction, because a committed one cannot be reused.
		transaction = fragmentManager.beginTransaction();
		transaction.hide(photoColorFragment).show(colorSelectorFragment);
		transaction.commit();
	}

	void showPhotoTab() {
		currentTab = 1;
		transaction = fragmentManager.beginTransaction();
		transaction.hide(colorSelectorFragment).show(photoColorFragment);
		transaction.commit();
	}

    private Paint paint = new Paint();

    /**
     * draws gradient backgroud based on selected color
     * @param color
     */
    public final void drawGradientBackground(int color){
        View v = colorFlowBackground;
        // Every call creates a new full-screen bitmap.
        Bitmap b = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        paint.setColor(Color.BLACK);
        // The shared paint may still hold the previous call's gradient shader, so the shader is
        // cleared before the opaque black fill.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);

        Canvas c = new Canvas(b);
        c.drawRect(0f, 0f, b.getWidth(), b.getHeight(), paint);

        float x0 = 0;
        float y0 = 0;
        float x1 = screenWidth;
        float y1 = screenWidth;
        // The gradient runs diagonally from the top-left corner to (screenWidth, screenWidth),
        // from the colour at alpha 100 to fully transparent. MIRROR reflects it past that point,
        // so on a 1080x1920 screen the lower area repeats the fade in reverse.
        Shader s = new LinearGradient(x0, y0, x1, y1, Color.argb(100, Color.red(color), Color.green(color), Color.blue(color)), Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)), Shader.TileMode.MIRROR);
        paint.setShader(s);

        c.drawRect(0,0,screenWidth, screenHeight, paint);

        BitmapDrawable db = new BitmapDrawable(b);

        v.setBackground(db);
    }

	public void back(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		boolean same = true;

		// Only the visible tab's list is checked, so edits left on the hidden tab are not
		// compared.
		if (currentTab == 0) {
			colors = colorSelectorFragment.getColors();
		} else {
			colors = photoColorFragment.getColors();
		}

        // check if two color lists are same
        System.out.println("mDef size = " + defaultColors.size());

        // A different length counts as a change. Otherwise every index must match with equals; for
        // example, a baseline of four presets with only the third one replaced fails at index 2.
        if (defaultColors.size() != colors.size()) {
            same = false;
        } else {
             for (int i = 0; i < defaultColors.size(); i++) {
                System.out.println("mDef = " + defaultColors.get(i) + "  mcolor = " + colors.get(i));
                if (!defaultColors.get(i).equals(colors.get(i))) {
                    same = false;
                    break;
                }
            }
        }

        System.out.println("same = " + same);
        // Unchanged lists leave at once. Otherwise a dialog asks whether to discard the
        // flow-colour changes, and its callback finishes without saving.
        if (same) {
            finish();
            return;
        }

		// confirm dialog
        ConfirmDialog.show(this,
				"要舍弃对流光颜色的修改吗?",
				null,
				"舍弃更改",
				null,
				new DiscardDialogCallback(this));
	}

	public void save(View view) {
        Intent i = new Intent();

		// Like back, save takes its list from the visible tab only.
		if(currentTab==0){
			colors = colorSelectorFragment.getColors();
		}else{
			colors = photoColorFragment.getColors();
		}
		
		// Every element is unboxed, so each one must be an Integer.
		int[] colorlist = new int[colors.size()];
		for (int j = 0; j < colorlist.length; j++) {
			colorlist[j] = (Integer) colors.get(j);
		}

        // The same intent carries the colours both as a broadcast and as the activity result.
        i.setAction("com.drasanex.cherry.COLORFLOW_ACTION");
        i.putExtra("colors", colorlist);
        sendBroadcast(i);
        setResult(RESULT_OK, i);

		finish();
	}

	/** The editor's handler on the main looper. */
	static class ColorflowHandler extends Handler {
		ColorflowHandler(ColorflowModeActivity activity) {
			super(Looper.getMainLooper());
		}
	}

	/** Takes the colours the editor starts from, to tell on back whether they changed. */
	static class ColorflowSyncRunnable implements Runnable {
		private final ColorflowModeActivity activity;

		ColorflowSyncRunnable(ColorflowModeActivity activity) {
			this.activity = activity;
		}

		public void run() {
			// Adds to the existing list, which onPause empties, so each resume's copy starts
			// fresh.
			activity.syncColors.addAll(activity.colorSelectorFragment.getColors());
			// Only the first copy taken while resumed becomes the baseline, and later resumes
			// leave it as it is. The new ArrayList keeps later edits to the fragment's list out of
			// the baseline.
			if (activity.resumed && !activity.baselineTaken) {
				activity.defaultColors = new ArrayList(activity.syncColors);
				activity.baselineTaken = true;
			}
		}
	}

	/** Shows the colour tab. */
	static class ColorTabClickListener implements View.OnClickListener {
		private final ColorflowModeActivity activity;

		ColorTabClickListener(ColorflowModeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.showColorTab();
			activity.colorTabButton.setAlpha(1f);
			activity.photoTabButton.setAlpha(0.3f);
		}
	}

	/** Shows the photo tab. */
	static class PhotoTabClickListener implements View.OnClickListener {
		private final ColorflowModeActivity activity;

		PhotoTabClickListener(ColorflowModeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.showPhotoTab();
			activity.colorTabButton.setAlpha(0.3f);
			activity.photoTabButton.setAlpha(1f);
		}
	}

	/** Starts on the colour tab. */
	static class InitialTabRunnable implements Runnable {
		private final ColorflowModeActivity activity;

		InitialTabRunnable(ColorflowModeActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.showColorTab();
		}
	}

	/** Discards the changes: leaves the editor. */
	static class DiscardDialogCallback implements View.OnClickListener {
		private final ColorflowModeActivity activity;

		DiscardDialogCallback(ColorflowModeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}
}
