/*
 * Immutable pair of a model string and a URL string, both stored exactly as passed in.
 */
package miot.typedef.model;

/**
 * A device model and the address of its description.
 */
public class DeviceModel {
    private final String model;
    private final String url;

    public DeviceModel(String model, String url) {
        this.model = model;
        this.url = url;
    }

    public String getModel() {
        return model;
    }

    public String getUrl() {
        return url;
    }
}
