/*
 * Holds one light's identity and state as received on the watch. The id, name and model string are
 * fixed at construction, while the online, power, connected and connecting flags are set
 * afterwards through setters. The model string also picks the badge drawable shown for the device.
 */
package com.melvonix.drasanex.wear.device;

import com.drasanex.cherry.R;

/**
 * Only to handle the data structure retrieved from handset.
 */
public class CommonDeviceBase {

    private static final String TAG = CommonDeviceBase.class.getSimpleName();


    //type的值
    public  static final String CEILING = "melvonix.light.ceiling1";
    /**
     * These model strings, together with CEILING above, are the values getDeviceBadgeResourceId
     * matches against the model passed to the constructor; the match is exact and case-sensitive.
     */
    public  static final String WONDER = "melvonix.light.color1";
    public  static final String MANGO = "melvonix.light.lamp1";
    public  static final String DOLPHIN = "melvonix.light.mono1";
    public  static final String CHERRY = "melvonix.light.ble1";
    public  static final String BSLAMP = "melvonix.light.bslamp1";
    public  static final String STRIPE = "melvonix.light.strip1";

    private String mDeviceId;
    private String mDeviceName;
    private String mDeviceModel;

    /**
     * The four state flags start false and change only through the setters; parseDeviceList in
     * DrasanexGoogleApiManager fills them from each device's JSON.
     */
    private boolean bOnline;
    private boolean bOpen;
    private boolean bConnect;
    private boolean bConnecting;

    public CommonDeviceBase(String id, String name, String model) {
        mDeviceId = id;
        mDeviceName = name;
        mDeviceModel = model;
    }

    public String getDeviceId(){
        return mDeviceId;
    }

    public String getDeviceName(){
        return mDeviceName;
    }

    public String getDeviceModel(){
        return mDeviceModel;
    }

    public boolean isOnline() {
        return bOnline;
    }

    public boolean isOpen() {
        return bOpen;
    }

    public boolean isConnected(){
        return bConnect;
    }

    public boolean isConnecting(){
        return bConnecting;
    }

    public void setOnline(boolean online){
        bOnline = online;
    }
    public void setConnect(boolean connect){
        bConnect = connect;
    }

    public void setOpen(boolean open) {
        bOpen = open;
    }

    public void setConnecting(boolean connecting) {
        bConnecting = connecting;
    }

    /**
     * Maps the model string to a badge drawable, returning -1 when the model matches none of the
     * seven constants; for example melvonix.light.strip1 selects icon_drasanex_wear_pitaya. A null
     * model throws NullPointerException, because a switch on a String calls hashCode on it.
     */
    public int getDeviceBadgeResourceId() {
        int res_id = -1;
        switch (mDeviceModel) {
            case CHERRY:
                res_id = R.drawable.icon_drasanex_wear_cherry;
                break;

            case DOLPHIN:
                res_id = R.drawable.icon_drasanex_wear_dolphin;
                break;

            case WONDER:
                res_id = R.drawable.icon_drasanex_wear_wonder;
                break;

            case MANGO:
                res_id = R.drawable.icon_drasanex_wear_mango;
                break;

            case STRIPE:
                res_id = R.drawable.icon_drasanex_wear_pitaya;
                break;

            case CEILING:
                res_id = R.drawable.icon_drasanex_wear_ceiling;
                break;

            case BSLAMP:
                res_id = R.drawable.icon_drasanex_wear_bslamp;
                break;

            default:
                break;
        }

        return res_id;
    }


}
