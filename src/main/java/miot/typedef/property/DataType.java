/*
 * Lists the six value types a property definition can declare.
 */
package miot.typedef.property;

public enum DataType {
    INTEGER, LONG, FLOAT, DOUBLE, STRING, BOOLEAN
}
