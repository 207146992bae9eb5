/*
 * Character map from Android keycodes to per-meta-state response strings, read from and written to
 * JSON by the nested Jackson deserializer and serializer. The JSON is an object of keycode names,
 * each holding an object that maps meta-state strings such as "SHIFT+ALT" to text. Keycodes keep
 * insertion order, and therefore JSON order. Each keycode's entries sit in a KeyResponseMetaMap,
 * which accepts raw Android meta states on lookup.
 */
package ru.solletro.freephysicalkeyboard.vkcm;

import android.view.KeyEvent;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.solletro.freephysicalkeyboard.utils.KeyResponseMetaMap;

@JsonDeserialize(using = VirtualKeyCharacterMap.JsonDeserializer.class)
@JsonSerialize(using = VirtualKeyCharacterMap.JsonSerializer.class)
public class VirtualKeyCharacterMap extends LinkedHashMap<Integer, KeyResponseMetaMap<MetaState, String>> implements CharacterMap {

    @Override
    public String getKeycodeResponse(int keycode, int metaState) throws UnmatchedKeycodeException {
        // Unknown keycodes throw, while a known keycode that lacks the given meta state returns
        // null.
        Map<MetaState, String> metaToCharMap = get(keycode);
        if(metaToCharMap == null) {
            throw new UnmatchedKeycodeException();
        }
        // The declared type is Map, but this call dispatches to KeyResponseMetaMap.get, which
        // masks the int to meta-key bits before matching a MetaState.
        return metaToCharMap.get(metaState);
    }

    @Override
    public boolean checkKeycode(int keycode){
        return containsKey(keycode);
    }

    public static class JsonDeserializer extends StdDeserializer<VirtualKeyCharacterMap> {

        public JsonDeserializer(Class<?> vc) {
            super(vc);
        }

        public JsonDeserializer() {
            // Jackson builds the deserializer named in the annotation through this no-argument
            // constructor.
            this(null);
        }

        @Override
        public VirtualKeyCharacterMap deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            JsonNode node = p.getCodec().readTree(p);
            VirtualKeyCharacterMap map = new VirtualKeyCharacterMap();
            // Reused for every keycode: it is cleared first and copied into a new map at the end,
            // so entries never leak between keycodes.
            Map<MetaState, String> buffer = new LinkedHashMap<>();

            Iterator<Map.Entry<String, JsonNode>> keys = node.fields();
            while (keys.hasNext()) { // Iteration over keycodes
                buffer.clear();
                Map.Entry<String, JsonNode> keyNode = keys.next(); // JSON_key:"keycode num/string", JSON_value: {"meta-state":"response string"}
                Iterator<Map.Entry<String, JsonNode>> metaKeyMap = keyNode.getValue().fields();
                while (metaKeyMap.hasNext()) { // Iteration over "meta-state":"response string"
                    Map.Entry<String, JsonNode> responses = metaKeyMap.next();
                    // Two names with the same bits, like "ALT+SHIFT" and "SHIFT+ALT", collapse
                    // into one entry and the later value wins; a non-text value is stored as null.
                    buffer.put(new MetaState(responses.getKey()), responses.getValue().textValue());
                }
                // keyCodeFromString turns a name such as "KEYCODE_A" into its int code.
                map.put(KeyEvent.keyCodeFromString(keyNode.getKey()), new KeyResponseMetaMap<>(buffer));
            }
            return map;
        }
    }

    public static class JsonSerializer extends StdSerializer<VirtualKeyCharacterMap> {

        public JsonSerializer(Class<VirtualKeyCharacterMap> vc) {
            super(vc);
        }

        public JsonSerializer() {
            this(null);
        }


        @Override
        public void serialize(VirtualKeyCharacterMap value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeStartObject();
            for(Map.Entry<Integer, KeyResponseMetaMap<MetaState, String>> metaMap : value.entrySet()) {
                // Keycodes are written as names so that keyCodeFromString in the deserializer
                // reads them back; meta states are written in "+" form through MetaState.toString.
                gen.writeObjectFieldStart(KeyEvent.keyCodeToString(metaMap.getKey()));
                for(Map.Entry<MetaState, String> entry : metaMap.getValue().entrySet()) {
                    gen.writeStringField(entry.getKey().toString(), entry.getValue());
                }
                gen.writeEndObject();
            }
            gen.writeEndObject();
        }
    }
}
