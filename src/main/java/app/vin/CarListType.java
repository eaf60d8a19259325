/*
 * Gson type token for ArrayList<VinRecord>, used to parse stored synced-car JSON.
 */
package app.vin;

import app.config.VinRecord;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class CarListType extends TypeToken<ArrayList<VinRecord>> {}
