package app.diagnostic;

import app.ecu.UserDataSetting;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * getType() gives Gson the map type when updating the multi store.
 */
public final class MultiSetterMapType extends TypeToken<Map<String, ArrayList<UserDataSetting>>> {}
