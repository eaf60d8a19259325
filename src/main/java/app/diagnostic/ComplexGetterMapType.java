package app.diagnostic;

import app.ecu.UserDataSetting;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * getType() gives Gson the map type when reading the complex store.
 */
public final class ComplexGetterMapType extends TypeToken<Map<String, ArrayList<UserDataSetting>>> {}
