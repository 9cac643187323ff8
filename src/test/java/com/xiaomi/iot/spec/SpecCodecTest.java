/*
 * Checks the spec codecs against one light device description. Decoding must build typed
 * definitions and instances, and encoding must give back the same JSON. Property values must keep
 * to their format, range, step and value list, and types and ids that don't parse must be refused.
 * The results must not change under a default locale whose case rules differ. Each test decodes
 * its own Device from LIGHT, so the only state shared between tests is the default locale, which
 * the last test restores.
 */
package com.xiaomi.iot.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.iot.spec.codec.generic.definition.EventDefinitionCodec;
import com.xiaomi.iot.spec.codec.generic.instance.DeviceCodec;
import com.xiaomi.iot.spec.codec.generic.operation.ActionOperationCodec;
import com.xiaomi.iot.spec.definitions.PropertyDefinition;
import com.xiaomi.iot.spec.definitions.property.ValueDefinition;
import com.xiaomi.iot.spec.definitions.property.data.DataFormat;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;
import com.xiaomi.iot.spec.instance.Device;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.operation.PropertyOperation;
import com.xiaomi.iot.spec.status.OperationStatus;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The spec codecs' rules: definitions, instances, operations, value ranges and value lists.
 */
public class SpecCodecTest {
    /**
     * One light service (iid 2) with two uint8 properties: brightness (iid 2), readable and
     * writable, range 0 to 100 in steps of 10, with a unit; and mode (iid 3), read-only, limited
     * to the listed values 0 and 2.
     */
    private static final String LIGHT = "{\"type\":\"urn:miot-spec-v2:device:light:0000A001:m:1\",\"services\":[{\"iid\":2,"
            + "\"type\":\"urn:miot-spec-v2:service:light:00007802:m:1\",\"properties\":["
            + "{\"iid\":2,\"type\":\"urn:miot-spec-v2:property:brightness:0000000D:m:1\",\"format\":\"uint8\","
            + "\"access\":[\"read\",\"write\"],\"value-range\":[0,100,10],\"unit\":\"percentage\"},"
            + "{\"iid\":3,\"type\":\"urn:miot-spec-v2:property:mode:00000008:m:1\",\"format\":\"uint8\","
            + "\"access\":[\"read\"],\"value-list\":[{\"value\":0,\"description\":\"Day\"},{\"value\":2,\"description\":\"Night\"}]}]}]}";

    /**
     * Looks up service iid 2, then the property by its piid, both numbered as in LIGHT; both are
     * assumed present.
     */
    private static Property property(Device device, int piid) {
        return device.services().get(2).properties().get(piid);
    }

    @Test
    public void aDecodedInstanceKeepsItsDefinitionsAndEncodesBackTheSame() throws Exception {
        Device light = DeviceCodec.decode(new JSONObject(LIGHT));
        PropertyDefinition brightness = property(light, 2).definition();
        assertEquals("brightness", brightness.type().getName());
        assertEquals(DataFormat.UINT8, brightness.format());
        assertTrue(brightness.writable());
        // The access list holds only read and write, so brightness isn't notifiable; mode's access
        // lacks write, so it isn't writable.
        assertFalse(brightness.notifiable());
        assertFalse(property(light, 3).definition().writable());

        // Encode, decode that encoding, then encode again: equal strings mean a round trip loses
        // and reorders nothing, the unit included.
        JSONObject again = DeviceCodec.toJSONObject(DeviceCodec.decode(DeviceCodec.toJSONObject(light)));
        assertEquals(DeviceCodec.toJSONObject(light).toString(), again.toString());
        assertEquals("percentage", again.getJSONArray("services").getJSONObject(0).getJSONArray("properties")
                .getJSONObject(0).getString("unit"));
    }

    @Test
    public void valuesMustKeepTheRangeStepAndListAndTheFormat() throws Exception {
        Device light = DeviceCodec.decode(new JSONObject(LIGHT));
        Property brightness = property(light, 2);
        // 30 lies in range and on a step of 10 from 0. 35 misses the step, 110 passes the maximum
        // of 100, 256 doesn't fit uint8, and true has the wrong format.
        assertTrue(brightness.setValue(30));
        assertFalse(brightness.setValue(35));
        assertFalse(brightness.setValue(110));
        assertFalse(brightness.setValue(256));
        assertFalse(brightness.setValue(true));
        // Refused values leave the stored value alone, so it is still 30.
        assertEquals(30, brightness.currentValue().getObjectValue());

        Property mode = property(light, 3);
        // The string "2" is taken as the listed value 2, while 1 isn't in the list; the current
        // value afterwards is still 0, so neither call stored a value.
        assertTrue(mode.trySetValue("2"));
        assertFalse(mode.trySetValue(1));
        assertEquals(0, mode.currentValue().getObjectValue());

        try {
            // A definition whose value doesn't fit its own format fails in the constructor, since
            // 3 isn't a boolean.
            new ValueDefinition(DataFormat.BOOL, 3, "three");
            throw new AssertionError("a value outside its format was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void typesAndIdsThatDoNotParseAreRefused() throws Exception {
        // A service URN is the wrong kind for a property type, and a bare word isn't a URN at all;
        // both give null rather than an exception.
        assertNull(PropertyType.valueOf("urn:miot-spec-v2:service:light:00007802:m:1"));
        assertNull(PropertyType.valueOf("on"));
        // The id has three dot-separated parts; a part that isn't a number makes the status
        // PID_INVALID instead of throwing.
        assertEquals(OperationStatus.PID_INVALID.toInteger(), new PropertyOperation("60001.x.1").status());
        assertEquals(OperationStatus.OK.toInteger(), new PropertyOperation("60001.2.1").status());

        // Arguments of mixed types, one number and one string, are both kept in the decoded in
        // list.
        JSONObject query = new JSONObject().put("aid", "60001.2.1").put("in", new JSONArray().put(5).put("a"));
        assertEquals(2, ActionOperationCodec.decodeQuery(query).in().size());
        // An event definition with no arguments key decodes to an empty argument list.
        assertEquals(0, EventDefinitionCodec.decode(new JSONObject().put("type", "urn:x:event:ping:0")).arguments().size());
    }

    @Test
    public void aTurkishLocaleKeepsTheTypesAndFormats() throws Exception {
        // The default locale is saved and put back in finally, so other tests keep it even when an
        // assertion here fails.
        Locale locale = Locale.getDefault();
        // In this locale the letter i changes case differently from English, so a case conversion
        // that relied on the default locale would alter type and format names.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Device light = DeviceCodec.decode(new JSONObject(LIGHT));
            assertEquals("light", light.type().getName());
            Property brightness = property(light, 2);
            assertEquals(DataFormat.UINT8, brightness.definition().format());
            assertTrue(brightness.setValue(30));
            // The second DataFormat type parses this one's string form back to UINT8, so the two
            // stay in step under this locale too.
            assertEquals(com.lanvirel.service.spec.definitions.data.DataFormat.UINT8,
                    com.lanvirel.service.spec.definitions.data.DataFormat.from(brightness.definition().format().toString()));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
