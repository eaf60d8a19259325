/*
 * Thin wrappers that build a new ParameterDao for each call and catch its exceptions. The queries
 * return null on failure, and the existence check returns true.
 */
package parameter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Methods to select parameters
 */
public final class ParameterHelper {

    // Select parameter for received ECU system code
    public ArrayList<Parameter> getParameter(Context context, String code) {
        try {
            return new ParameterDao(context).getParameter_where_ecuSystemCode(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Verify parameter is exists
    public boolean isParameterExists(Context context, String code) {
        try {
            return new ParameterDao(context).isParameterExists(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // Select all parameter data
    public ArrayList<Parameter> getParameter(Context context){
        // A null context skips the query and returns null, the same result as a caught failure.
        if (context != null) {
            try {
                return new ParameterDao(context).getParameter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
