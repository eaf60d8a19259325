/*
 * Gson type token capturing ArrayList<FuelRecord>, a generic type erased at runtime.
 */
package app.settings;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.config.FuelRecord;

public final class NoticeDialog extends
		TypeToken<ArrayList<FuelRecord>> {
}
