/*
 * Routes property reads, writes, notifications and action calls to a device's own services, or to
 * a child device keyed by its did. Each request compares the device ID in the operation's pid or
 * aid with this device's summary did. On a match, the siid picks a ServiceOnControl; otherwise the
 * children map is searched. Failures are reported by setting a status on the operation rather than
 * by throwing. The summary must be set before routing or adding children, because the did comes
 * from it.
 */
package com.xiaomi.iot.spec.operation.controlled;

import com.xiaomi.iot.spec.definitions.urn.DeviceType;
import com.xiaomi.iot.spec.instance.Device;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.instance.Service;
import com.xiaomi.iot.spec.operation.ActionOperation;
import com.xiaomi.iot.spec.operation.PropertyOperation;
import com.xiaomi.iot.spec.operation.summary.DeviceSummary;
import com.xiaomi.iot.spec.status.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定义了设备在前端控制场景下的功能：
 *      功能：
 *          管理子设备，并将属性读写、行为调用分发到本设备的服务或对应的子设备
 */
public class DeviceOnControl extends Device {
    /**
     * Keyed by each child's summary did; addChild fills it and removeChild empties it.
     */
    private Map<String, DeviceOnControl> children;
    /**
     * Holds only one listener; a later addChildListener call replaces the earlier one.
     */
    private ChildListener listener;
    private DeviceSummary summary;

    public DeviceOnControl(DeviceType deviceType, String description) {
        super(deviceType, description);
        children = new HashMap<>();
    }

    /**
     * Services are keyed by iid, so a later service with the same iid replaces an earlier one.
     */
    public DeviceOnControl(DeviceType deviceType, String description, List<ServiceOnControl> services) {
        super(deviceType, description);
        children = new HashMap<>();
        for (Service service:
             services) {
            super.services().put(service.iid(), service);
        }
    }

    /**
     * The child runs the public tryInvoke, which repeats the did check, so actions can reach
     * grandchildren through nested children maps.
     */
    private void tryInvokeChild(ActionOperation operation) {
        DeviceOnControl child = children.get(operation.aid().deviceId());
        if (child == null) {
            operation.status(OperationStatus.DEVICE_ID_NOT_EXIST.toInteger());
        } else {
            child.tryInvoke(operation);
        }
    }

    private void tryRead(PropertyOperation operation) {
        // The cast requires every service in the map to be a ServiceOnControl; any other Service
        // type throws ClassCastException.
        ServiceOnControl serviceOnControl = (ServiceOnControl)super.services().get(operation.pid().siid());
        if (serviceOnControl == null) {
            operation.status(OperationStatus.SERVICE_NOT_FOUND.toInteger());
        } else {
            serviceOnControl.tryRead(operation);
        }
    }

    private void tryReadChild(PropertyOperation operation) {
        DeviceOnControl child = children.get(operation.pid().deviceId());
        if (child == null) {
            operation.status(OperationStatus.DEVICE_ID_NOT_EXIST.toInteger());
        } else {
            // This resolves to the private single-operation overload, which skips the did
            // comparison. Property reads and writes therefore reach only direct children, unlike
            // actions.
            child.tryRead(operation);
        }
    }

    /**
     * The flag is passed on unchanged to PropertyOnControl.tryWrite, where true bypasses
     * trySetValue and stores the value through update.
     */
    private void tryWrite(PropertyOperation operation, boolean isFroceToStoreValue) {
        ServiceOnControl serviceOnControl = (ServiceOnControl)super.services().get(operation.pid().siid());
        if (serviceOnControl == null) {
            operation.status(OperationStatus.SERVICE_NOT_FOUND.toInteger());
        } else {
            serviceOnControl.tryWrite(operation, isFroceToStoreValue);
        }
    }

    private void tryWriteChild(PropertyOperation operation, boolean isFroceToStoreValue) {
        DeviceOnControl child = children.get(operation.pid().deviceId());
        if (child == null) {
            operation.status(OperationStatus.DEVICE_ID_NOT_EXIST.toInteger());
        } else {
            child.tryWrite(operation, isFroceToStoreValue);
        }
    }

    /**
     * The child's summary must already be set. A second child with the same did replaces the
     * first, and the listener is still told.
     */
    public void addChild(DeviceOnControl child) {
        System.out.println("[ " + summary().did() + " ] add: " + child.summary.did());
        children.put(child.summary.did(), child);
        if (listener != null) {
            listener.onAdded(child);
        }
    }

    public void addChildListener(ChildListener listener) {
        this.listener = listener;
    }

    public Map<String, DeviceOnControl> children() {
        return children;
    }

    /**
     * Returns only notifiable properties that have changed, and calls cleanState on each one. A
     * second call made right after returns only properties changed in between. Only this device's
     * own services are scanned, not its children.
     */
    public List<Property> getChangedProperties() {
        List<Property> list = new ArrayList<>();

        for (Service service: super.services().values()) {
            for (Property property: service.properties().values()) {
                if (property.definition().notifiable() && property.isChanged()) {
                    list.add(property);
                    property.cleanState();
                }
            }
        }

        return list;
    }

    /**
     *
     * 当服务端拉取该节点所有属性值，获得回执后，调用此方法
     *
     * @param propertyOperations:PropertyOperation，从服务端传回的请求需求
     */
    public void onGetProperties(Collection<PropertyOperation> propertyOperations) {
        // Only operations that already carry OK are applied; all others keep their status
        // untouched.
        for (PropertyOperation operation: propertyOperations) {
            if (operation.status() != OperationStatus.OK.toInteger()) {
                continue;
            }

            ServiceOnControl serviceOnControl = (ServiceOnControl)super.services().get(operation.pid().siid());
            if (serviceOnControl == null) {
                operation.status(OperationStatus.SERVICE_NOT_FOUND.toInteger());
            } else {
                serviceOnControl.update(operation);
            }
        }
    }

    /**
     *
     * 告诉该节点需要改变属性的具体参数值
     *
     * @param propertyOperations
     */
    public void onPropertiesChanged(List<PropertyOperation> propertyOperations) {
        // No did check is made here; every operation goes by siid to this device's own services.
        for (PropertyOperation operation: propertyOperations) {
            ServiceOnControl serviceOnControl = (ServiceOnControl)super.services().get(operation.pid().siid());
            if (serviceOnControl == null) {
                operation.status(OperationStatus.SERVICE_NOT_FOUND.toInteger());
            } else {
                serviceOnControl.onPropertiesChanged(operation);
            }
        }
    }

    /**
     * Sets the flag on this device and its direct children only; deeper descendants are not
     * visited.
     */
    public void online(boolean isOnline) {
        summary().online(isOnline);
        for (DeviceOnControl child: children.values()) {
            child.summary().online(isOnline);
        }
    }

    /**
     * An unknown childId makes remove return null, and that null is what the listener receives.
     */
    public void removeChild(String childId) {
        System.out.println("[ " + summary().did() + " ] remove: " + childId);
        DeviceOnControl child = children.remove(childId);
        if (listener != null) {
            listener.onRemoved(child);
        }
    }

    public DeviceOnControl summary(DeviceSummary summary) {
        this.summary = summary;
        return this;
    }

    public DeviceSummary summary() {
        return this.summary;
    }

    @Override
    public String toString() {
        return summary.did();
    }

    public void tryInvoke(ActionOperation operation) {
        if (summary.did().equals(operation.aid().deviceId())) {
            ServiceOnControl serviceOnControl = (ServiceOnControl)super.services().get(operation.aid().siid());
            if (serviceOnControl == null) {
                operation.status(OperationStatus.SERVICE_NOT_FOUND.toInteger());
            } else {
                serviceOnControl.tryInvoke(operation);
            }
        } else {
            tryInvokeChild(operation);
        }
    }

    /**
     * Each operation is routed on its own, so a failure on one does not stop the rest of the
     * batch.
     */
    public void tryRead(Collection<PropertyOperation> propertyOperations) {
        for (PropertyOperation operation: propertyOperations) {
            if (summary.did().equals(operation.pid().deviceId())) {
                tryRead(operation);
            } else {
                tryReadChild(operation);
            }
        }
    }

    public void tryWrite(Collection<PropertyOperation> propertyOperations, boolean isFroceToStoreValue) {
        for (PropertyOperation operation: propertyOperations) {
            if (summary.did().equals(operation.pid().deviceId())) {
                tryWrite(operation, isFroceToStoreValue);
            } else {
                tryWriteChild(operation, isFroceToStoreValue);
            }
        }
    }
}
