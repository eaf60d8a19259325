/*
 * Captures the generic type ArrayList of VinRecord so Gson can deserialize a list of records.
 */
package app.dialog;

import app.config.VinRecord;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public final class ArrayListTypeToken extends TypeToken<ArrayList<VinRecord>> {

}
