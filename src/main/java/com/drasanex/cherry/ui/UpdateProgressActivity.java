/*
 * Runs a firmware update of the current Bluetooth LE device as a chain of request and reply steps.
 * Each step writes an 18-byte packet through sendOtaPacket, and onResponse turns each reply marked
 * 0x81 into a numbered message for UiHandler, which runs on the main looper and sends the next
 * packet. The exchange goes: version query, image download, OTA request, sync id, chunk sending,
 * CRC check, flash write, then end. Downloading and chunk sending run on their own threads and
 * report back only through uiHandler messages. fileBuffer, fileLength, chunkCount, syncState,
 * retryCount and updating are shared by these steps, and tryAgain resets them before a new
 * attempt.
 */
package com.drasanex.cherry.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.cherry.widget.ProgressView;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.listener.ResponseListener;
import com.drasanex.common.models.BluetoothLEDevice;
import com.drasanex.common.models.CherryLog;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.utils.ByteUtils;
import com.drasanex.common.utils.LogReporter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateProgressActivity extends Activity implements ResponseListener {
	/**
	 * Number of 16-byte chunks in the loaded image, rounded up so a partial last chunk counts as
	 * one; SendChunkTask sends indices 0 to chunkCount-1.
	 */
	int chunkCount;
	byte[] chunkBuffer;
	/**
	 * Holds the downloaded image; its 262144 bytes cap an image at 16384 chunks, and onCreate,
	 * onDestroy and tryAgain each replace it with a fresh zeroed array.
	 */
	byte[] fileBuffer;
	/**
	 * Count of valid bytes in fileBuffer; it is also the write index while loadFirmware reads, and
	 * it bounds both the checksum and the last chunk's copy.
	 */
	int fileLength;
	Handler uiHandler;
	DrasanexDevice device;
	ProgressView progressView;
	TextView progressText;
	private TextView titleText;
	LinearLayout bottomButtons;
	/**
	 * Opened by the first logLine call; showSuccess, showFailure and onDestroy close it.
	 */
	PrintWriter logWriter;
	/**
	 * Kept so LogUploadCallback can delete the file once the failure report succeeds.
	 */
	File logFile;
	/**
	 * Limit on CRC checks per attempt, compared with retryCount after each mismatch.
	 */
	int maxAttempts;
	float zoomFactor;
	SyncState syncState;
	String storageDir;
	/**
	 * Two hex strings, each parsed as one byte of the OTA end packet; onCreate fills them from the
	 * version extra or falls back to 10 and 00.
	 */
	String[] versionBytes;
	private String logTimestamp;
	/**
	 * Set to 1 when the version reply reports image 1, and to 0 otherwise; message 21 then
	 * requests image 2 for 1 and image 1 for anything else.
	 */
	int fileType;
	/**
	 * Counts CRC mismatches; the constructor and tryAgain are the only places that set it back to
	 * 0.
	 */
	int retryCount;
	Thread sendThread;
	/**
	 * True from FileLoadDelayTask until a failure or the success task runs; it blocks the back key
	 * and keeps SendChunkTask's loop going.
	 */
	boolean updating;
	boolean finished;
	private String versionString;
	String fileUrl;

	public UpdateProgressActivity() {
        super();
        this.chunkCount = 0;
        this.chunkBuffer = new byte[512];
        this.fileBuffer = new byte[262144];
        this.uiHandler = new UiHandler(this);
        this.zoomFactor = 1.5f;
        this.syncState = new SyncState(this);
        this.storageDir = null;
        this.versionBytes = new String[2];
        // Provisional; onCreate replaces it with a yyyyMMddHHmmss stamp before any step can write
        // a log line.
        this.logTimestamp = String.valueOf(System.currentTimeMillis());
        this.fileType = 0;
        this.retryCount = 0;
        this.sendThread = null;
        this.updating = false;
        this.finished = false;
        this.maxAttempts = 5;
        this.versionString = "";
        this.beaconPending = false;
        this.pendingCount = 0;
        // The four tasks are built once so the same instances can be posted, and crcTimeoutTask
        // can later be removed from uiHandler.
        this.crcTimeoutTask = new CrcTimeoutTask(this);
        this.successTask = new UpdateSuccessTask(this);
        this.failureTask = new UpdateFailureTask(this);
        this.finishTask = new FinishTask(this);
    }

	/**
	 * Joins two bytes big-endian into a signed 16-bit value; only the low byte is masked, so the
	 * high byte keeps its sign. For 0x12 and 0xF0 the result is 4848; for 0xFF and 0x10 it is
	 * -256+16 = -240.
	 */
	private static short combineBytes(final byte high, final byte low) {
        return (short)((high << 8) + (low & 0xFF));
    }

    // Sends the stop-OTA command and shows the failure state
    static void stopOtaWithFailure(final UpdateProgressActivity activity) {
        // Command packets are 18 bytes: the marker 0x80, the command number, then any arguments,
        // with unused bytes left zero. Command 6 carries no arguments.
        final byte[] packet = new byte[18];
        packet[0] = -128;
        packet[1] = 6;
        activity.sendOtaPacket(packet);
        activity.showFailure();
    }

    static void clearLogWriter(final UpdateProgressActivity activity, final PrintWriter writer) {
        activity.logWriter = null;
    }

    static void log(final UpdateProgressActivity activity, final String s) {
        activity.logLine(s);
    }

    static void clearSendThread(final UpdateProgressActivity activity, final Thread thread) {
        activity.sendThread = null;
    }

    static void sendPacket(final UpdateProgressActivity activity, final byte[] value) {
        activity.sendOtaPacket(value);
    }

	boolean beaconPending;
    int pendingCount;
    
    /**
     * Opens the log lazily at the first line, naming it after the device address without colons
     * plus logTimestamp in the application directory. The writer flushes on each println. Any
     * error, such as no current device or an unwritable file, is printed and the line is lost.
     */
    private void logLine(final String s) {
        try {
            if (this.logWriter == null) {
                this.logFile = new File(CherryApplication.getCherryDirectory() + "/" + this.device.getBluetoothDevice().getAddress().replace(":", "") + "_" + this.logTimestamp);
                this.logWriter = new PrintWriter(new FileOutputStream(this.logFile), true);
            }
            this.logWriter.println(s);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	Runnable finishTask;

	/**
	 * Writes only when the device is a BluetoothLEDevice; for any other device, packets are
	 * dropped and no reply arrives to advance a step.
	 */
	private void sendOtaPacket(final byte[] value) {
        if (this.device instanceof BluetoothLEDevice) {
            ((BluetoothLEDevice)this.device).OTAWrite(value);
        }
    }

    static void writeLog(final UpdateProgressActivity activity, final String s) {
        activity.logLine(s);
    }

    // Reads the firmware image into fileBuffer, counting 16-byte chunks
    static void loadFirmware(final UpdateProgressActivity activity, final String s) {
        // Nothing is loaded, and message 21 is never sent, unless storageDir exists, even though
        // the image comes from the server.
        final boolean exists = new File(activity.storageDir).exists();
        // Runs on FileLoadTask's thread, since HttpUtils.sendSync blocks for the whole request and
        // Android does not allow network access on the main thread.
        try {
            if (exists) {
                // The image is the one the server named in "fileurl".
                final InputStream stream = new HttpUtils().sendSync(HttpMethod.GET, activity.fileUrl);
                activity.fileLength = 0;
                // Reads one byte per call until end of stream; the image must fit within
                // fileBuffer's 262144 bytes.
                while (true) {
                    final int read = stream.read();
                    if (read == -1) {
                        stream.close();
                        activity.chunkCount = 0;
                        final int fullChunks = activity.fileLength / 16;
                        // Rounds up: a 35-byte image has 2 full chunks and 3 bytes left over, so
                        // chunkCount is 3.
                        activity.chunkCount = (activity.fileLength % 16 != 0 ? 1 : 0) + fullChunks;
                        activity.logLine("loadFile: length=" + activity.fileLength + " size=" + activity.chunkCount);
                        // Message 21 moves the next step onto the main thread, where the OTA
                        // request is sent.
                        activity.uiHandler.sendEmptyMessage(21);
                        return;
                    }
                    activity.fileBuffer[activity.fileLength++] = (byte) read;
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            // A read error ends the update through message 22, the same message a stop reply from
            // the device produces.
            activity.uiHandler.sendEmptyMessage(22);
        }
    }

	Runnable crcTimeoutTask;

	/**
	 * Records in the device's own preferences, keyed by its address, that the beacon should stay
	 * off. It sends the beacon-off command only if the last status reply (message 23) said the
	 * beacon was on; the command's hex value is converted to bytes and written with a 10 ms delay.
	 */
	final void disableBeacon() {
        this.getSharedPreferences(this.device.getBluetoothDevice().getAddress(), MODE_PRIVATE).edit().putBoolean("shouldEnableBeacon", false).commit();
        if (this.beaconPending) {
            final Command command = CherryUtils.beaconOffPacket();
            this.device.writeDelay(ByteUtils.hexToBytes(command.getValue()), 10L);
        }
    }
    
    final void showFailure() {
        Log.getStackTraceString(new Throwable());
        this.bottomButtons.setVisibility(View.VISIBLE);
        // Slides bottomButtons up from two of their heights below into their resting place.
        ObjectAnimator.ofFloat(this.bottomButtons, "translationY", new float[] { this.bottomButtons.getHeight() << 1, 0.0f }).start();
        this.progressText.setText(R.string.fw_ota_failure);
        this.titleText.setText(R.string.fw_ota_failure);
        // Closing flushes the log, so the reported file holds every line written so far.
        if (this.logWriter != null) {
            this.logWriter.flush();
            this.logWriter.close();
        }
        // Reports code 0x8fff with the time in whole seconds, the log file's name (the same
        // address-plus-timestamp pattern logLine uses) and the device address. LogUploadCallback
        // deletes the local file once the request succeeds.
        LogReporter.report(new CherryLog("0x8fff", new StringBuilder().append(System.currentTimeMillis() / 1000L).toString(), this.device.getBluetoothDevice().getAddress().replace(":", "") + "_" + this.logTimestamp, this.device.getBluetoothDevice().getAddress()), this.device.getBluetoothDevice().getAddress(), new LogUploadCallback(this));
        // Drops every queued step message from 11 to 22, so a reply or worker message already
        // waiting cannot push the update on after the failure. Beacon status (23) is kept.
        this.uiHandler.removeMessages(11);
        this.uiHandler.removeMessages(12);
        this.uiHandler.removeMessages(13);
        this.uiHandler.removeMessages(14);
        this.uiHandler.removeMessages(15);
        this.uiHandler.removeMessages(16);
        this.uiHandler.removeMessages(17);
        this.uiHandler.removeMessages(21);
        this.uiHandler.removeMessages(22);
        this.uiHandler.removeMessages(18);
        this.uiHandler.removeMessages(19);
        this.uiHandler.removeMessages(20);
        this.disableBeacon();
    }

    // Command 5: write flash with the current sync id
    static void sendWriteFlash(final UpdateProgressActivity activity) {
        // The sync id goes big-endian into bytes 2 and 3. A negative id from combineBytes, such as
        // -240, still yields 0xFF and 0x10, the bytes it came from.
        final byte[] packet = new byte[18];
        packet[0] = -128;
        packet[1] = 5;
        packet[2] = (byte) (activity.syncState.syncId >> 8);
        packet[3] = (byte) activity.syncState.syncId;
        activity.sendOtaPacket(packet);
    }

    // Command 7: finish OTA with the target version
    static void sendOtaEnd(final UpdateProgressActivity activity) {
        final byte[] packet = new byte[18];
        packet[0] = -128;
        packet[1] = 7;
        // onCreate already checked both strings with the same parse or replaced them with 10 and
        // 00, so each holds hex up to 7f; for example, 12 and 3 give 0x12 and 0x03.
        packet[2] = Byte.parseByte(activity.versionBytes[0], 16);
        packet[3] = Byte.parseByte(activity.versionBytes[1], 16);
        activity.sendOtaPacket(packet);
    }

    static void showSuccess(final UpdateProgressActivity activity) {
        if (activity.logWriter != null) {
            activity.logWriter.flush();
            activity.logWriter.close();
            activity.logWriter = null;
        }
        final PropertyValuesHolder scaleXIn = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        final PropertyValuesHolder scaleYIn = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        final PropertyValuesHolder scaleXOut = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        final PropertyValuesHolder scaleYOut = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
        // The percentage shrinks to nothing while the completion view grows from nothing, both
        // over 500 ms, so one takes the other's place.
        final ObjectAnimator hideAnimator = ObjectAnimator.ofPropertyValuesHolder(activity.progressText, scaleXOut, scaleYOut);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.setDuration(500L);
        hideAnimator.start();
        activity.findViewById(R.id.update_complete).setVisibility(View.VISIBLE);
        final ObjectAnimator showAnimator = ObjectAnimator.ofPropertyValuesHolder(activity.findViewById(R.id.update_complete), scaleXIn, scaleYIn);
        showAnimator.setInterpolator(new AccelerateInterpolator());
        showAnimator.setDuration(500L);
        showAnimator.start();
        activity.disableBeacon();
        // The screen closes about 3 seconds after the swap starts, by way of AfterSuccessTask and
        // finishTask.
        activity.uiHandler.postDelayed(new AfterSuccessTask(activity), 3000L);
    }
    
    /**
     * Counts the retry in the application-wide sceneCount and resends the whole image from chunk 0
     * after 500 ms. The sync id from the first exchange is reused.
     */
    public final void incrementCounter() {
        CherryApplication.sceneCount++;
        this.uiHandler.postDelayed(new RetryTask(this), 500L);
    }
    
    public final void requestOta(final int i) {
        final byte[] packet = new byte[18];
        packet[0] = -128;
        packet[1] = 1;
        // A request of 1 is sent as 1; every other value, including 2, is sent as 2.
        if (i == 1) {
            packet[2] = 1;
        }
        else {
            packet[2] = 2;
        }
        this.logLine("request :" + i);
        this.sendOtaPacket(packet);
    }
    
    @Override
    public final void onResponse(final Response response) {
        // Every response must carry at least two bytes, because the marker and command are read
        // before the type is checked. OTA replies map commands 0, 1, 2, 4, 5 and 7 to messages 11,
        // 12, 13, 15, 16 and 17; command 6 sends message 22, and any other command builds a
        // message that is never sent.
        final byte[] bytesValue = response.getBytesValue();
        final byte marker = bytesValue[0];
        final byte command = bytesValue[1];
        if (marker == -127) {
            final Message message = this.uiHandler.obtainMessage();
            switch (command) {
                case 0: {
                    message.what = 11;
                    message.arg1 = (bytesValue[2] & 0xFF);
                    this.logLine("current:" + message.arg1);
                    this.logLine("ota11 get \u7248\u672c\u4fe1\u606f current:" + message.arg1);
                    // When the current image is 1, the short comes from bytes 3 and 4; otherwise
                    // it comes from bytes 5 and 6. UiHandler reads only arg1.
                    if (message.arg1 == 1) {
                        message.obj = ByteUtils.toShort(bytesValue[3], bytesValue[4]);
                    }
                    else {
                        message.obj = ByteUtils.toShort(bytesValue[5], bytesValue[6]);
                    }
                    message.sendToTarget();
                    break;
                }
                case 1: {
                    message.what = 12;
                    message.arg1 = (bytesValue[2] & 0xFF);
                    this.logLine("ota11 get \u8bf7\u6c42\u5f00\u59cbOTA:" + message.arg1);
                    message.sendToTarget();
                    break;
                }
                case 2: {
                    message.what = 13;
                    // The sync id arrives as a signed 16-bit value, so ids from 0x8000 up are
                    // negative.
                    message.arg1 = combineBytes(bytesValue[2], bytesValue[3]);
                    this.logLine("ota11 get \u540c\u6b65syncid :" + message.arg1);
                    message.sendToTarget();
                    break;
                }
                case 4: {
                    message.what = 15;
                    this.logLine("ota11 get \u68c0\u67e5CRC = " + combineBytes(bytesValue[2], bytesValue[3]));
                    // Signed in the same way as checksum's result, so the two compare equal even
                    // for sums past 32767.
                    message.arg1 = combineBytes(bytesValue[2], bytesValue[3]);
                    message.sendToTarget();
                    break;
                }
                case 5: {
                    message.what = 16;
                    message.arg1 = combineBytes(bytesValue[2], bytesValue[3]);
                    this.logLine("ota11 get \u5199flash = " + combineBytes(bytesValue[2], bytesValue[3]));
                    message.sendToTarget();
                    break;
                }
                case 6: {
                    this.uiHandler.sendEmptyMessage(22);
                    this.logLine("ota11 get stopOTA ");
                    break;
                }
                case 7: {
                    message.what = 17;
                    message.arg1 = (bytesValue[2] & 0xFF);
                    this.logLine("ota11 get OTA\u7ed3\u675f = " + message.arg1);
                    message.sendToTarget();
                    break;
                }
            }
        }
        else if (response.type.equals("ae00")) {
            System.out.println("revice status off");
            this.uiHandler.obtainMessage(23, 0, 0).sendToTarget();
        }
        else if (response.type.equals("ae01")) {
            System.out.println("revice status on");
            this.uiHandler.obtainMessage(23, 1, 0).sendToTarget();
        }
    }
    
    public final void onUpdateFinished(final boolean success) {
        // Forces the ring to 100% after 10 ms and restores the title after 350 ms, then runs the
        // success or failure task after 2 seconds. A failure still sends the stop command.
        this.uiHandler.postDelayed(new ShowPromptTask(this), 10L);
        this.uiHandler.postDelayed(new HidePromptTask(this), 350L);
        if (success) {
            this.uiHandler.postDelayed(successTask, 2000L);
        }
        else {
            this.uiHandler.postDelayed(failureTask, 2000L);
        }
    }
    
    public final void startFileLoad() {
        new Thread(new FileLoadTask(this)).start();
    }
    
    public final void sendChunk(final int start) {
        // Runs on a new thread because SendChunkTask sleeps 20 ms between packets.
        new Thread(new SendChunkTask(this, start)).start();
    }
    
    public final void checkCrc() {
        final byte[] packet = new byte[18];
        packet[0] = -128;
        packet[1] = 4;
        this.sendOtaPacket(packet);
        this.logLine("start send cmd to check crc");
        // If no CRC reply arrives within 6 seconds, crcTimeoutTask stops the update; message 15
        // cancels it.
        this.uiHandler.postDelayed(crcTimeoutTask, 6000L);
    }

	Runnable successTask;
    
    /**
     * Takes a View so it can be bound as a click handler; it hides the buttons and closes the
     * screen without retrying.
     */
    public void nextTime(final View view) {
        ObjectAnimator.ofFloat(this.bottomButtons, "translationY", new float[] { 0.0f, this.bottomButtons.getHeight() << 1 }).start();
        this.finish();
    }
    
    @Override
    public void onBackPressed() {
        // While updating, the back key only shows a toast, so the screen cannot be left
        // mid-transfer.
        if (this.updating) {
            Toast.makeText(this, "Updating", Toast.LENGTH_SHORT).show();
        }
        else {
            super.onBackPressed();
            this.finish();
        }
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        this.requestWindowFeature(1);
        // Translucent status and keep-screen-on are set only from API 19; below that level the
        // screen may sleep during a transfer.
        if (Build.VERSION.SDK_INT >= 19) {
            final Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        this.storageDir = Environment.getExternalStorageDirectory().toString() + "/";
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        final long currentTimeMillis = System.currentTimeMillis();
        this.logTimestamp = simpleDateFormat.format(new Date(currentTimeMillis));
        this.setContentView(R.layout.activity_update_progress);
        (this.progressView = (ProgressView)this.findViewById(R.id.progress_view)).setProgress(0);
        this.progressView.setProgressColor(Color.parseColor("#ffffff"));
        this.progressView.setTrackColor(Color.parseColor("#53ffffff"));
        // The ring radius is 58% of the screen width, halved: on a 1080-pixel-wide screen,
        // 0.58*1080/2 = 313.2, cut to 313.
        this.progressView.setRadius((int)(0.58f * this.getResources().getDisplayMetrics().widthPixels / 2.0f));
        this.titleText = (TextView)this.findViewById(R.id.ota_title);
        this.progressText = (TextView)this.findViewById(R.id.progress_num);
        this.bottomButtons = (LinearLayout)this.findViewById(R.id.fw_update_bottom_btns);
        this.device = DeviceManager.getInstance().getCurrentDevice();
        this.fileUrl = this.getIntent().getStringExtra("fileurl");
        // Dots become # before splitting because split takes a regular expression, in which a bare
        // dot matches every character.
        this.versionString = this.getIntent().getStringExtra("version").replace(".", "#");
        // 1.2.3 becomes 12 and 3, parsed as 0x12 and 0x03. Fewer than three parts, or a pair above
        // 7f (9.9.0 gives 99), throws an exception, and the fallback 10 and 00 is used.
        try {
            final String[] split = this.versionString.split("#");
            this.versionBytes[0] = split[0] + split[1];
            this.versionBytes[1] = split[2];
            Byte.parseByte(this.versionBytes[0], 16);
            Byte.parseByte(this.versionBytes[1], 16);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.versionBytes[0] = "10";
            this.versionBytes[1] = "00";
        }
        // FileLoadDelayTask starts the update 300 ms later, on the main thread.
        this.uiHandler.postDelayed(new FileLoadDelayTask(this), 300L);
        // Blurs the background drawable with RenderScript at radius 25, the largest the blur
        // intrinsic accepts, into a new ARGB_8888 bitmap. The result is then shown behind the
        // whole window at alpha 245 of 255.
        final Bitmap source = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_line);
        final Resources resources = this.getResources();
        final Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final RenderScript renderScript = RenderScript.create(this.getApplicationContext());
        final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        final Allocation input = Allocation.createFromBitmap(renderScript, source);
        final Allocation output = Allocation.createFromBitmap(renderScript, bitmap);
        blur.setRadius(25.0f);
        blur.setInput(input);
        blur.forEach(output);
        output.copyTo(bitmap);
        // The source bitmap and the RenderScript context are freed as soon as the result has been
        // copied out.
        source.recycle();
        renderScript.destroy();
        final BitmapDrawable background = new BitmapDrawable(resources, bitmap);
        background.setAlpha(245);
        this.getWindow().getDecorView().setBackground(background);
        this.fileLength = 0;
        this.chunkCount = 0;
        this.chunkBuffer = new byte[512];
        this.fileBuffer = new byte[262144];
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so replies that arrive after the screen is gone no longer reach onResponse.
        DeviceManager.getInstance().removeListener(this);
        if (this.logWriter != null) {
            this.logWriter.flush();
            this.logWriter.close();
            this.logWriter = null;
        }
        this.fileLength = 0;
        this.chunkCount = 0;
        this.chunkBuffer = new byte[512];
        this.fileBuffer = new byte[262144];
    }
    
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        boolean onKeyDown = false;
        // Key code 4 is KEYCODE_BACK; while updating, it shows a toast and skips the default
        // handling.
        if (n == 4) {
            if (this.updating) {
                Toast.makeText(this, "\u6b63\u5728\u5347\u7ea7\uff0c\u8bf7\u52ff\u9000\u51fa", Toast.LENGTH_SHORT).show();
            }
            else {
                onKeyDown = super.onKeyDown(n, keyEvent);
            }
        }
        else {
            onKeyDown = super.onKeyDown(n, keyEvent);
        }
        return onKeyDown;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing for the statistics SDK, paired with recordPageStart in onResume.
        MiStatInterface.recordPageEnd();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, this.getClass().getSimpleName());
    }
    
    public void tryAgain(final View view) {
        ObjectAnimator.ofFloat(this.bottomButtons, "translationY", new float[] { 0.0f, this.bottomButtons.getHeight() << 1 }).start();
        this.progressText.setText("0%");
        this.titleText.setText(R.string.fw_ota_progress);
        this.progressView.setProgress(0);
        // A new SyncState clears the sync id. Buffers, retryCount and updating are also reset, so
        // the next attempt starts again from the version query.
        this.syncState = new SyncState(this);
        this.fileLength = 0;
        this.chunkCount = 0;
        this.chunkBuffer = new byte[512];
        this.fileBuffer = new byte[262144];
        this.retryCount = 0;
        this.updating = false;
        // Removed here because FileLoadDelayTask adds the listener again.
        DeviceManager.getInstance().removeListener(this);
        this.uiHandler.post(new FileLoadDelayTask(this));
    }

	Runnable failureTask;

    /** The sync id the lamp gave for this attempt. */
    static class SyncState {
        /**
         * Set from message 13; it stays 0 until the device answers a sync request.
         */
        int syncId;

        SyncState(UpdateProgressActivity activity) {
        }
    }

    /** The image's check sum, as the lamp answers the CRC request: the bytes added up in 16 bits. */
    static int checksum(UpdateProgressActivity activity) {
        // Adds every byte as unsigned 0 to 255 and keeps the low 16 bits as a signed value. A sum
        // of 40000 gives -25536, the same value combineBytes makes from a reply of 0x9C and 0x40.
        int sum = 0;
        for (int i = 0; i < activity.fileLength; i++) {
            sum += activity.fileBuffer[i] & 0xff;
        }
        return (short) sum;
    }

    /**
     * The update's steps, from the lamp's OTA replies: 11 version (the other bank's image is
     * loaded), 21 image loaded (update requested), 12 request answered (sync id asked), 13 sync id
     * (the image is sent), 18 progress, 19 all sent (CRC asked), 15 CRC (flash written, or sent
     * again), 16 flash written (end sent), 17 end, 22 stopped, 23 the lamp's beacon state.
     */
    static class UiHandler extends Handler {
        private final UpdateProgressActivity activity;

        UiHandler(UpdateProgressActivity activity) {
            // Uses the main looper, so messages from the download and send threads are handled on
            // the UI thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 11:
                activity.fileType = msg.arg1 == 1 ? 1 : 0;
                activity.startFileLoad();
                break;
            case 21:
                activity.requestOta(activity.fileType == 1 ? 2 : 1);
                break;
            case 12:
                // An answer of 1 is accepted and command 2 asks the device for a sync id; any
                // other answer stops the update.
                if (msg.arg1 == 1) {
                    sendPacket(activity, new byte[] { -128, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
                } else {
                    stopOtaWithFailure(activity);
                }
                break;
            case 13:
                // The sync id is stored before sending, because the flash write packet reads it
                // later.
                activity.syncState.syncId = msg.arg1;
                activity.sendChunk(0);
                break;
            case 18:
                activity.progressView.setProgress(msg.arg1);
                activity.progressText.setText(msg.arg1 + "%");
                break;
            case 19:
                activity.checkCrc();
                break;
            case 15:
                // The CRC reply cancels the 6-second timeout first, so the timeout cannot stop a
                // resend or a flash write.
                removeCallbacks(activity.crcTimeoutTask);
                if (msg.arg1 == checksum(activity)) {
                    sendWriteFlash(activity);
                } else if (++activity.retryCount < activity.maxAttempts) {
                    activity.incrementCounter();
                } else {
                    stopOtaWithFailure(activity);
                }
                break;
            case 16:
                sendOtaEnd(activity);
                break;
            case 17:
                // Status byte 1 means success; any other value is treated as a failure.
                activity.onUpdateFinished(msg.arg1 == 1);
                break;
            case 22:
                // Clearing updating first ends any running SendChunkTask loop and frees the back
                // key.
                activity.updating = false;
                activity.showFailure();
                break;
            case 23:
                // Remembers whether the beacon is on, so disableBeacon knows whether to send the
                // off command.
                activity.beaconPending = msg.arg1 == 1;
                break;
            default:
                break;
            }
        }
    }

    /** Starts the update: the lamp is put in OTA mode and asked for its version. */
    static class FileLoadDelayTask implements Runnable {
        private final UpdateProgressActivity activity;

        FileLoadDelayTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Set before any packet goes out, so the back key is blocked from the first packet on.
            activity.updating = true;
            if (activity.device instanceof BluetoothLEDevice) {
                ((BluetoothLEDevice) activity.device).enableOTANotification();
                ((BluetoothLEDevice) activity.device).setOTAmode();
            }
            // The listener is added before the version query is sent, so even a quick reply
            // reaches onResponse.
            DeviceManager.getInstance().addListener(activity);
            // Command 0 with no arguments is the version query, answered by reply 0 and handled as
            // message 11.
            sendPacket(activity, new byte[] { -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        }
    }

    /** Loads the image. */
    static class FileLoadTask implements Runnable {
        private final UpdateProgressActivity activity;

        FileLoadTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            loadFirmware(activity, null);
        }
    }

    /** Sends the image from a chunk on: each packet is the chunk's index (2 bytes) and its 16 bytes. */
    static class SendChunkTask implements Runnable {
        private final UpdateProgressActivity activity;
        private final int start;

        SendChunkTask(UpdateProgressActivity activity, int start) {
            this.activity = activity;
            this.start = start;
        }

        public void run() {
            // The loop also ends when updating becomes false, which the failure paths set on the
            // main thread.
            for (int i = start; i < activity.chunkCount && activity.updating; i++) {
                byte[] packet = new byte[18];
                // The chunk index goes big-endian into bytes 0 and 1; with at most 16384 chunks,
                // byte 0 stays at 0x3F or below, never the command marker 0x80.
                packet[0] = (byte) (i >> 8);
                packet[1] = (byte) i;
                // The last chunk copies only the bytes that remain: for a 35-byte image, chunk 2
                // copies 3 bytes, and its other 13 bytes stay zero.
                System.arraycopy(activity.fileBuffer, i * 16, packet, 2, Math.min(16, activity.fileLength - i * 16));
                sendPacket(activity, packet);
                // Progress is posted every 16th chunk as a whole percent: with 1000 chunks, chunk
                // 496 posts 49.
                if (i % 16 == 0) {
                    activity.uiHandler.obtainMessage(18, i * 100 / activity.chunkCount, 0).sendToTarget();
                }
                try {
                    // A 20 ms pause between packets means 1000 chunks take about 20 seconds. An
                    // interrupt ends the task without sending a progress or CRC message.
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // After the last chunk, the ring is set to 100 and message 19 asks for the CRC.
            activity.uiHandler.obtainMessage(18, 100, 0).sendToTarget();
            activity.uiHandler.sendEmptyMessage(19);
        }
    }

    /** No CRC answer: the update stops. */
    static class CrcTimeoutTask implements Runnable {
        private final UpdateProgressActivity activity;

        CrcTimeoutTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Clearing updating before the stop lets the user leave the screen or retry.
            activity.updating = false;
            stopOtaWithFailure(activity);
        }
    }

    /** The update worked. */
    static class UpdateSuccessTask implements Runnable {
        private final UpdateProgressActivity activity;

        UpdateSuccessTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Cleared before the success screen is shown, so the back key works again.
            activity.updating = false;
            activity.finished = true;
            showSuccess(activity);
        }
    }

    /** The update failed. */
    static class UpdateFailureTask implements Runnable {
        private final UpdateProgressActivity activity;

        UpdateFailureTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.updating = false;
            stopOtaWithFailure(activity);
        }
    }

    /** Leaves the screen. */
    static class FinishTask implements Runnable {
        private final UpdateProgressActivity activity;

        FinishTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.finish();
        }
    }

    /** After the success was shown: leaves the screen. */
    static class AfterSuccessTask implements Runnable {
        private final UpdateProgressActivity activity;

        AfterSuccessTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.uiHandler.post(activity.finishTask);
        }
    }

    /** Sends the image again. */
    static class RetryTask implements Runnable {
        private final UpdateProgressActivity activity;

        RetryTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Resends from chunk 0 without asking for a new sync id; SendChunkTask then requests
            // the CRC again.
            activity.sendChunk(0);
        }
    }

    /** Shows the update as complete on the ring. */
    static class ShowPromptTask implements Runnable {
        private final UpdateProgressActivity activity;

        ShowPromptTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.progressView.setProgress(100);
            activity.progressText.setText("100%");
        }
    }

    /** Puts the title back. */
    static class HidePromptTask implements Runnable {
        private final UpdateProgressActivity activity;

        HidePromptTask(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Sets the title back to the in-progress text, 340 ms after the ring reached 100%.
            activity.titleText.setText(R.string.fw_ota_progress);
        }
    }

    /** The failure log was taken by the server: the local copy goes. */
    static class LogUploadCallback extends RequestCallBack<String> {
        private final UpdateProgressActivity activity;

        LogUploadCallback(UpdateProgressActivity activity) {
            this.activity = activity;
        }

        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The log is deleted only after the report request succeeds; if the request fails, the
            // file is kept.
            if (activity.logFile != null) {
                activity.logFile.delete();
            }
        }

        public void onFailure(HttpException error, String msg) {
        }
    }
}
