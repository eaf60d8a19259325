/*
 * Builds an adapter for any non-primitive class by walking its fields and those of every
 * superclass up to Object. Each field is bound to its JSON names, its resolved generic type and a
 * value adapter, with one name per serialized name and alternate. Only the first name of a field
 * is marked for writing; alternates can only be read. All names share one ordered map across the
 * hierarchy, so a clash between any two names throws. The resulting FieldsAdapter creates
 * instances with the constructor from constructorConstructor, fills bound fields on read, and
 * writes in map order, with subclass fields first.
 */
package json.reflect;

import com.google.gson.JsonSyntaxException;

import json.FieldNamingStrategy;
import json.JsonConverter;
import json.TypeAdapter;
import json.TypeAdapterFactory;

import internal.ConstructorConstructor;
import internal.Excluder;
import internal.GenericTypes;
import internal.ObjectConstructor;
import internal.Primitives;

import reflection.ReflectionHelper;

import annotations.JsonAdapter;
import annotations.SerializedName;

import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;

import reflect.TypeTokenBase;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type adapter factory that reflects over the fields of a class.
 */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Supplies the ObjectConstructor that creates new instances during read.
     */
    public final ConstructorConstructor constructorConstructor;
    /**
     * Turns a field into its JSON name when the field has no SerializedName.
     */
    public final FieldNamingStrategy fieldNamingPolicy;
    /**
     * Decides, for each direction, whether a field or its declared type is left out.
     */
    public final Excluder excluder;
    /**
     * Builds the adapter named by a field's JsonAdapter annotation.
     */
    public final JsonAdapterFactory jsonAdapterFactory;
    
    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor,
                                        FieldNamingStrategy fieldNamingPolicy,
                                        Excluder excluder, JsonAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }
    
    @Override
    public <T> TypeAdapter<T> create(final JsonConverter converter, final TypeTokenBase<T> typeToken) {
        Class raw = typeToken.getRawType();
        // primitive types are not handled by reflection
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);
        final Map<String, BoundField> fields = new LinkedHashMap<String, BoundField>();
        // No fields are collected for an interface, so its adapter reads an object by skipping
        // every value and writes {}.
        if (!raw.isInterface()) {
            // declaringType keeps the requested type for the error message, while type moves up
            // the hierarchy.
            Type declaringType = typeToken.getType();
            TypeTokenBase<?> type = typeToken;
            while (raw != Object.class) {
                Field[] classFields = raw.getDeclaredFields();
                for (Field field : classFields) {
                    // Each flag is true when the field is kept for that direction. A field dropped
                    // in both directions is skipped before it is made accessible.
                    boolean serialize = excludeField(field, true);
                    boolean deserialize = excludeField(field, false);
                    if (!serialize && !deserialize) {
                        continue;
                    }
                    ReflectionHelper.makeAccessible(field);
                    // The field's generic type is resolved against the type currently being
                    // walked, not just the raw class.
                    Type fieldType = GenericTypes.resolve(type.getType(), raw, field.getGenericType());
                    List<String> fieldNames = getFieldNames(field);
                    BoundField previous = null;
                    // A field with SerializedName value "x" and alternate "y" takes two passes:
                    // "x" is written and read, while "y" is only read.
                    for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                        String name = fieldNames.get(i);
                        if (i != 0) {
                            serialize = false; // only serialize the default name
                        }
                        // The type token, primitive check and adapter lookup run again for each
                        // name, so every alias gets its own bound field.
                        TypeTokenBase t = TypeTokenBase.get(fieldType);
                        boolean isPrimitive = Primitives.isPrimitive(t.getRawType());
                        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
                        TypeAdapter<?> typeAdapter = null;
                        if (annotation != null) {
                            typeAdapter = jsonAdapterFactory.create(constructorConstructor, converter, t, annotation);
                        }
                        // Records whether the annotation produced an adapter before the fallback
                        // fills typeAdapter.
                        boolean jsonAdapterPresent = typeAdapter != null;
                        if (typeAdapter == null) {
                            typeAdapter = converter.getAdapter(t);
                        }
                        BoundField boundField = new ReflectiveField(name, serialize, deserialize, field, jsonAdapterPresent,
                                typeAdapter, converter, t, isPrimitive);
                        // put returns any field already bound to this name, and previous keeps the
                        // first such clash for this field.
                        BoundField replaced = fields.put(name, boundField);
                        if (previous == null) {
                            previous = replaced;
                        }
                    }
                    // Trace: field a is named "x" with alternate "y", then field b is named "y".
                    // b's put replaces a's binding for "y", previous becomes that binding, and the
                    // message names "y". The same clash arises between a subclass field and a
                    // superclass field.
                    if (previous != null) {
                        throw new IllegalArgumentException(declaringType
                                                           + " declares multiple JSON fields named " + previous.name);
                    }
                }
                // Moves to the superclass, with its type resolved from the current type; the loop
                // ends when it reaches Object.
                type = TypeTokenBase.get(GenericTypes.resolve(type.getType(), raw, raw.getGenericSuperclass()));
                raw = type.getRawType();
            }
        }
        // The adapter keeps this map, so the map's insertion order fixes the write order.
        return new FieldsAdapter<>(constructor, fields);
    }
    
    /**
     * Without SerializedName, the naming policy gives one name. With it, the value comes first and
     * the alternates follow in their declared order.
     */
    private List<String> getFieldNames(Field f) {
        SerializedName annotation = f.getAnnotation(SerializedName.class);
        if (annotation == null) {
            return Collections.singletonList(fieldNamingPolicy.translateName(f));
        }
        
        String serializedName = annotation.value();
        String[] alternates = annotation.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }
        
        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(serializedName);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }
    
    /**
     * Returns true when the field is kept: neither its declared type nor the field itself is
     * excluded for that direction.
     */
    public boolean excludeField(Field f, boolean serialize) {
        return !excluder.excludeClass(f.getType(), serialize)
                && !excluder.excludeField(f, serialize);
    }
    
    /**
     * One JSON name bound to a field, with flags for whether it is written and read.
     */
    public abstract static class BoundField {
        public final String name;
        public final boolean serialized;
        public final boolean deserialized;
        
        public BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }
        
        public abstract void readField(JsonReader reader, Object target) throws IOException, IllegalAccessException;
        
        /**
         * Tells whether this field is written for the given object; write checks it before
         * emitting the name.
         */
        public abstract boolean writeField(Object target) throws IOException, IllegalAccessException;
        
        public abstract void writeValue(JsonWriter writer, Object value) throws IOException, IllegalAccessException;
    }
    
    /**
     * Reads and writes one class's JSON objects through its bound fields.
     */
    public static final class FieldsAdapter<T> extends TypeAdapter<T> {
        public final ObjectConstructor<T> instanceCreator;
        public final Map<String, BoundField> boundFields;
        
        public FieldsAdapter(ObjectConstructor<T> instanceCreator, Map<String, BoundField> boundFields) {
            this.instanceCreator = instanceCreator;
            this.boundFields = boundFields;
        }
        
        @Override
        public T read(JsonReader reader) throws IOException {
            // A JSON null gives null without creating an instance.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            
            // The instance is created before any field is read, so fields absent from the JSON
            // keep whatever the constructor left.
            T instance = instanceCreator.construct();
            
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    BoundField field = boundFields.get(name);
                    // Unknown names and names that are not bound for reading are skipped along
                    // with their values.
                    if (field == null || !field.deserialized) {
                        reader.skipValue();
                    } else {
                        field.readField(reader, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            // endObject sits outside the try, so an IllegalStateException it throws is not
            // wrapped.
            reader.endObject();
            return instance;
        }
        
        @Override
        public void write(JsonWriter writer, T value) throws IOException {
            // A null value is written as JSON null.
            if (value == null) {
                writer.nullValue();
                return;
            }
            
            writer.beginObject();
            try {
                for (BoundField boundField : boundFields.values()) {
                    // The name is written only when writeField allows it, so skipped fields leave
                    // no key.
                    if (boundField.writeField(value)) {
                        writer.name(boundField.name);
                        boundField.writeValue(writer, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            writer.endObject();
        }
    }
}
