/*
 * Keeps the PelviZo list and the Parameter list for one ECU code in static fields shared by every
 * instance. initUserParameterPelviZo loads the PelviZo list first, then the Parameter list, and
 * the static getters return whatever was loaded last.
 */
package app.ecu;

import android.content.Context;

import java.util.ArrayList;

import app.pelvizo.PelviZo;
import app.pelvizo.PelviZoRepository;
import app.log.DebugLog;
import parameter.Parameter;
import parameter.ParameterHelper;

public final class UserParameterManager {
    public static ArrayList<Parameter> parameterList = new ArrayList();
    public static ArrayList<PelviZo> pelviZoList = new ArrayList();

    /**
     * Assigns new empty lists, so a list fetched earlier through a getter keeps its old contents.
     */
    public void clearUserParameterPelviZo() {
        pelviZoList = new ArrayList();
        parameterList = new ArrayList();
    }

    public void initUserParameterPelviZo(Context context, String ecuCode) {
        this.setCurrentPelviZoArrayList(context, ecuCode);
        this.setCurrentParameterArrayList(context, ecuCode);
    }

    public void setCurrentPelviZoArrayList(Context context,String ecuCode) {
        try {
            DebugLog.error("setCurrentPelviZoArrayList "+"ecu_code : "+ecuCode);
            // If loading throws, the assignment is skipped and the previous list stays current.
            pelviZoList = (new PelviZoRepository()).getPelviZo(context,ecuCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCurrentParameterArrayList(Context context,String ecu_code) {
        try {
            // As with the PelviZo list, an exception leaves the previous list in place.
            parameterList = (new ParameterHelper()).getParameter(context,ecu_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<PelviZo> getCurrentPelviZoArrayList() {
        return pelviZoList;
    }

    public static ArrayList<Parameter> getCurrentParameterArrayList() {
        return parameterList;
    }
}
