/*
 * Keeps a bounded, insertion-ordered set and lets Gson store it along with its limit. add hands
 * the element to LinkedHashSet and then evicts the first element its iterator yields, which is the
 * oldest. The serializer writes the limit and the elements in iteration order, and the
 * deserializer replays them through add, so both the order and the limit come back.
 */
package com.dorsalio.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashSet;

/**
 * Insertion-ordered set of at most maxSize elements. An add that goes past the limit drops the
 * oldest element.
 */
public class SelfTruncatingSet<E> extends LinkedHashSet<E> {
    private final int maxSize;

    public SelfTruncatingSet(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        // Adding an element already present returns false and leaves it in its old place, so it
        // does not count as newest. With maxSize 2, adding a, b, c leaves {b, c}.
        boolean added = super.add(e);
        if (size() > maxSize) {
            remove(iterator().next());
        }
        return added;
    }

    /**
     * Writes {"maxSize":n,"elements":[...]} and reads it back, with the element type taken from
     * the declared type, e.g. Long for SelfTruncatingSet&lt;Long&gt;.
     */
    public static class GsonSerializer implements JsonSerializer<SelfTruncatingSet<?>>, JsonDeserializer<SelfTruncatingSet<?>> {

        @Override
        public JsonElement serialize(SelfTruncatingSet<?> src, Type typeOfSrc, JsonSerializationContext context) {
            JsonArray elements = new JsonArray();
            for (Object e : src) {
                elements.add(context.serialize(e));
            }
            JsonObject result = new JsonObject();
            result.addProperty("maxSize", src.maxSize);
            result.add("elements", elements);
            return result;
        }

        @Override
        public SelfTruncatingSet<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // For a raw type the elements come back in Gson's untyped form rather than as the
            // declared element type.
            Type elementType = typeOfT instanceof ParameterizedType
                    ? ((ParameterizedType) typeOfT).getActualTypeArguments()[0] : Object.class;
            JsonObject object = json.getAsJsonObject();
            // The limit is set before the elements are replayed, so add applies it to them as it
            // did when they were first added.
            SelfTruncatingSet<Object> result = new SelfTruncatingSet<Object>(object.get("maxSize").getAsInt());
            for (JsonElement e : object.getAsJsonArray("elements")) {
                result.add(context.deserialize(e, elementType));
            }
            return result;
        }
    }
}
