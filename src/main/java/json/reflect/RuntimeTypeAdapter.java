/*
 * Wraps the adapter for a declared type and, when writing, may swap in the adapter for the value's
 * own class; reading always uses the declared adapter. The swap happens only for non-null values
 * whose declared type is Object, a type variable or a plain class. A reflective runtime adapter
 * never replaces a declared adapter that is not reflective.
 */
package json.reflect;

import json.JsonConverter;
import json.TypeAdapter;

import stream.JsonReader;
import stream.JsonWriter;

import reflect.TypeTokenBase;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
    
    public final JsonConverter gson;
    
    public final TypeAdapter<T> delegate;
    
    public final Type type;
    
    public RuntimeTypeAdapter(JsonConverter gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }
    
    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter<T> chosen = delegate;
        Type runtimeType = type;
        
        if (value != null) {
            if (runtimeType == Object.class || runtimeType instanceof TypeVariable || runtimeType instanceof Class) {
                runtimeType = value.getClass();
            }
        }
        
        // Class objects are unique, so a value whose class equals the declared class keeps the
        // delegate without a lookup.
        if (runtimeType != type) {
            chosen = (TypeAdapter<T>)gson.getAdapter(TypeTokenBase.get(runtimeType));
            // Example: declared type Animal has a custom adapter, and the value is a Dog with only
            // the reflective adapter; the custom Animal adapter is kept.
            if (chosen instanceof ReflectiveTypeAdapterFactory.FieldsAdapter && !(delegate instanceof ReflectiveTypeAdapterFactory.FieldsAdapter)) {
                chosen = delegate;
            }
        }
        
        chosen.write(out, value);
    }
    
    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }
}
