/*
 * Carries one action call: the target from InvokeInfo, the action's name, the argument properties
 * the codecs encode, and the result properties. The lists are stored as given, without copying, so
 * later changes to them show through the getters.
 */
package miot.typedef.device.invocation;

import java.util.List;

import miot.typedef.property.Property;

/**
 * An action of one device: its name, its arguments and the results it fills.
 */
public class ActionInfo {
    private final InvokeInfo invokeInfo;
    private final String name;
    private final List<Property> arguments;
    private final List<Property> results;

    public ActionInfo(InvokeInfo invokeInfo, String name, List<Property> arguments, List<Property> results) {
        this.invokeInfo = invokeInfo;
        this.name = name;
        this.arguments = arguments;
        this.results = results;
    }

    public InvokeInfo getInvokeInfo() {
        return invokeInfo;
    }

    public String getName() {
        return name;
    }

    public List<Property> getArguments() {
        return arguments;
    }

    public List<Property> getResults() {
        return results;
    }
}
