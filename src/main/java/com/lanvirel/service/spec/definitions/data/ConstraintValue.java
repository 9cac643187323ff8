/*
 * Base of the rules a property's value must keep, implemented by ValueRange and ValueList.
 */
package com.lanvirel.service.spec.definitions.data;

public abstract class ConstraintValue {
    public abstract boolean validate(DataValue value);
}
