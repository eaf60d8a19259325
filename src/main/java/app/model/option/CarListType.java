/*
 * Gson type token for an ArrayList of VinRecord, used when parsing JSON.
 */
package app.model.option;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.config.VinRecord;

public final class CarListType extends TypeToken<ArrayList<VinRecord>> {}
