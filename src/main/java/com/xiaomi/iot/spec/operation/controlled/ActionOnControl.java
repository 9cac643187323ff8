/*
 * Runs an action against the property map of its service. Each input argument is written to the
 * property listed at the same position in the action's in-list. If every write succeeds, the
 * current values of the out-list properties are appended to the operation's output. The status
 * starts at OK and is replaced by the first failure.
 */
package com.xiaomi.iot.spec.operation.controlled;

import com.xiaomi.iot.spec.definitions.urn.ActionType;
import com.xiaomi.iot.spec.instance.Action;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.operation.ActionOperation;
import com.xiaomi.iot.spec.status.OperationStatus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 定义了行为在前端控制场景下的功能：
 *      功能：
 *          调用tryInvoke()时，写入输入参数对应的属性，并将输出参数对应的属性值填入行为响应
 *
 */
public class ActionOnControl extends Action {
    public ActionOnControl(int iid, ActionType actionType, String description) {
        super(iid, actionType, description);
    }

    public ActionOnControl(int iid, ActionType actionType, String description, List<Integer> in, List<Integer> out) {
        super(iid, actionType, description, in, out);
    }

    public void tryInvoke(ActionOperation operation, Map<Integer, Property> propertyMap) {
        // OK is set first so that the check after the loop can tell whether any input was
        // rejected. Setting it also marks the operation as having a result.
        operation.status(OperationStatus.OK.toInteger());
        // For example, an action that declares 2 inputs but receives 3 gets ACTION_IN_ERROR, and
        // no property is written.
        if (super.in().size() != operation.in().size()) {
            operation.status(OperationStatus.ACTION_IN_ERROR.toInteger());
        } else {
            Iterator<Integer> piidIterator = super.in().iterator();
            Iterator<Object> opInIterator = operation.in().iterator();
            // Inputs are paired by position. A rejected value stops the loop, but properties
            // written before it keep their new values.
            while (piidIterator.hasNext()) {
                Property property = propertyMap.get(piidIterator.next());
                Object inValue = opInIterator.next();
                if (!property.trySetValue(inValue)) {
                    operation.status(OperationStatus.ACTION_IN_VALUE_INVALID.toInteger());
                    break;
                }
            }
            if (operation.status() == OperationStatus.OK.toInteger()) {
                // Values are appended, so anything already in out() stays ahead of them.
                for (Integer piid: super.out()) {
                    Property property = propertyMap.get(piid);
                    operation.out().add(property.currentValue().getObjectValue());
                }
            }
        }
    }
}
