package app.diagnostic;

import app.ecu.UserDataSetting;

import m8.a_2;

import java.util.ArrayList;
import java.util.Map;

/**
 * getType() gives j_2 the map type when updating the multi store.
 */
public final class MultiSetterMapType extends a_2<Map<String, ArrayList<UserDataSetting>>> {}
