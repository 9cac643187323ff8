/*
 * Binds an action definition to its iid within a service; SpecService keys its actions map by that
 * iid.
 */
package com.lanvirel.service.spec.instance;

import com.lanvirel.service.spec.definitions.ActionDefinition;

public class SpecAction {
    private final int iid;
    private final ActionDefinition actionDefinition;

    public SpecAction(int iid, ActionDefinition actionDefinition) {
        this.iid = iid;
        this.actionDefinition = actionDefinition;
    }

    public int getIid() {
        return iid;
    }

    public ActionDefinition getActionDefinition() {
        return actionDefinition;
    }
}
