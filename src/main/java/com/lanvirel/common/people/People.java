/*
 * Stores the user id and service token as values of its FieldList, keyed by the TokenDefinition
 * fields. DeviceManager passes the object to its cloud calls.
 */
package com.lanvirel.common.people;

import miot.typedef.field.FieldList;

/**
 * The signed-in account: its user id (TokenDefinition.Name) and the service token the cloud
 * checks (TokenDefinition.ServiceToken).
 */
public class People extends FieldList {

    public People(String userId, String serviceToken) {
        setValue(TokenDefinition.Name, userId);
        setValue(TokenDefinition.ServiceToken, serviceToken);
    }

    public String getUserId() {
        // The casts rely on the values being stored as Strings, as the constructor does.
        return (String) getValue(TokenDefinition.Name);
    }

    public String getServiceToken() {
        return (String) getValue(TokenDefinition.ServiceToken);
    }
}
