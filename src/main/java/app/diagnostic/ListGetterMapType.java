package app.diagnostic;

import app.ecu.UserDataSetting;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * getType() gives Gson the map type when reading the list store.
 */
public final class ListGetterMapType extends TypeToken<Map<String, ArrayList<UserDataSetting>>> {}
