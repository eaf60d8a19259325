/*
 * Carries the ArrayList of VinRecord generic type for Gson deserialization.
 */
package app.prefs;

import java.util.ArrayList;

import app.config.VinRecord;

import com.google.gson.reflect.TypeToken;

public final class CarListType extends TypeToken<ArrayList<VinRecord>>{ }
