/*
 * Immutable pair of a result code and a description, set once in the constructor and read through
 * getters.
 */
package miot.service.manipulator;

/**
 * The outcome of a service call: code 0 and "OK", or the failure's code and description.
 */
public class ExecuteResult {
    private final int code;
    private final String description;

    public ExecuteResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
