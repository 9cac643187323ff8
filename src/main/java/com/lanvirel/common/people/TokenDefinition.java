/*
 * Declares one FieldDefinition per token attribute, each pairing a key string with a miot
 * DataType.
 */
package com.lanvirel.common.people;

import com.lanvirel.common.field.FieldDefinition;
import miot.typedef.property.DataType;

public class TokenDefinition
{
    private static final String NAME = "name";
    private static final String DOMAIN = "domain";
    private static final String AUTHTOKEN = "authtoken";
    private static final String SERVICE_TOKEN = "servicetoken";
    private static final String SERVICE_SECURITY = "servicesecurity";
    /**
     * Unlike the other keys, this one is camel case rather than all lowercase.
     */
    private static final String TIME_DIFF = "timeDiff";
    
    public static FieldDefinition Name = new FieldDefinition(NAME, DataType.STRING);
    public static FieldDefinition Domain = new FieldDefinition(DOMAIN, DataType.STRING);
    public static FieldDefinition AuthToken = new FieldDefinition(AUTHTOKEN, DataType.STRING);
    public static FieldDefinition ServiceToken = new FieldDefinition(SERVICE_TOKEN, DataType.STRING);
    public static FieldDefinition ServiceSecurity = new FieldDefinition(SERVICE_SECURITY, DataType.STRING);
    /**
     * TimeDiff is the only LONG field; the other five are STRING.
     */
    public static FieldDefinition TimeDiff = new FieldDefinition(TIME_DIFF, DataType.LONG);
}
