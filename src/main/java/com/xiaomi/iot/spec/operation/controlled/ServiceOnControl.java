/*
 * Looks up the property or action named by an operation in this service's maps and passes the
 * operation on. When the key is absent, it sets PROPERTY_NOT_FOUND or ACTION_NOT_FOUND instead.
 * Properties are looked up by the pid's piid and actions by the aid's aiid. Actions receive the
 * whole property map, so their in and out piids resolve within this same service.
 */
package com.xiaomi.iot.spec.operation.controlled;

import com.xiaomi.iot.spec.definitions.urn.ServiceType;
import com.xiaomi.iot.spec.instance.Action;
import com.xiaomi.iot.spec.instance.Event;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.instance.Service;
import com.xiaomi.iot.spec.operation.ActionOperation;
import com.xiaomi.iot.spec.operation.PropertyOperation;
import com.xiaomi.iot.spec.status.OperationStatus;

import java.util.List;

/**
 * 定义了服务在前端控制场景下的功能：
 *      功能：
 *          将请求分发到该服务下对应的属性或行为节点，实际执行运行结果
 *
 */
public class ServiceOnControl extends Service {

    public ServiceOnControl(int iid, ServiceType serviceType, String description) {
        super(iid, serviceType, description);
    }

    /**
     * Each list is iterated, so none may be null; an empty list adds nothing. Entries are keyed by
     * iid, and a later duplicate iid replaces an earlier one.
     */
    public ServiceOnControl(int iid, ServiceType serviceType, String description,
                     List<PropertyOnControl> properties, List<ActionOnControl> actions,
                     List<Event> events) {
        super(iid, serviceType, description);
        for (Property property: properties) {
            super.properties().put(property.iid(), property);
        }

        for (Action action: actions) {
            super.actions().put(action.iid(), action);
        }

        for (Event event: events) {
            super.events().put(event.iid(), event);
        }
    }

    /**
     *
     * 该服务下的某个属性发生改变，调用指定属性的操作方法
     *
     * @param operation
     */
    public void onPropertiesChanged(PropertyOperation operation) {
        // The cast requires each stored property to be a PropertyOnControl; any other Property
        // type throws ClassCastException.
        PropertyOnControl property = (PropertyOnControl)super.properties().get(operation.pid().piid());
        if (property == null) {
            operation.status(OperationStatus.PROPERTY_NOT_FOUND.toInteger());
        } else {
            property.onPropertiesChanged(operation);
        }
    }

    /**
     *
     * 向该服务传递行为请求，调用该服务下指定行为的操作方法
     *
     * @param operation
     */
    public void tryInvoke(ActionOperation operation) {
        // The cast requires each stored action to be an ActionOnControl.
        ActionOnControl action = (ActionOnControl)super.actions().get(operation.aid().aiid());
        if (action == null) {
            operation.status(OperationStatus.ACTION_NOT_FOUND.toInteger());
        } else {
            // Only this service's properties are passed, so the action's in and out piids must
            // name properties of this service.
            action.tryInvoke(operation, super.properties());
        }
    }

    /**
     *
     * 从该服务拉取属性值
     *
     * @param operation
     */
    public void tryRead(PropertyOperation operation) {
        PropertyOnControl property = (PropertyOnControl)super.properties().get(operation.pid().piid());
        if (property == null) {
            operation.status(OperationStatus.PROPERTY_NOT_FOUND.toInteger());
        } else {
            property.tryRead(operation);
        }
    }

    /**
     *
     * 设置本地该服务的具体属性值
     *
     * @param operation
     * @param isFroceToStoreValue
     */
    public void tryWrite(PropertyOperation operation, boolean isFroceToStoreValue) {
        // The force flag is passed on unchanged and decides between trySetValue and update in the
        // property.
        PropertyOnControl property = (PropertyOnControl) super.properties().get(operation.pid().piid());
        if (property == null) {
            operation.status(OperationStatus.PROPERTY_NOT_FOUND.toInteger());
        } else {
            property.tryWrite(operation, isFroceToStoreValue);
        }
    }

    /**
     * Unlike tryWrite, this goes straight to PropertyOnControl.update, which skips the writable
     * check. DeviceOnControl.onGetProperties uses it to store values sent back by the server.
     */
    public void update(PropertyOperation operation) {
        PropertyOnControl property = (PropertyOnControl)super.properties().get(operation.pid().piid());
        if (property == null) {
            operation.status(OperationStatus.PROPERTY_NOT_FOUND.toInteger());
        } else {
            property.update(operation);
        }
    }
}
