/*
 * Captures the generic type ArrayList<VinRecord> so that Gson can deserialize a JSON array into a
 * list of records.
 */
package app.model.option;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.config.VinRecord;

public final class CarListTypeToken extends TypeToken<ArrayList<VinRecord>> {
    public CarListTypeToken() {

    }
}
