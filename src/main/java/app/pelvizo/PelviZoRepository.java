/*
 * Gives callers a context-based way into PelviZoDao: each method builds a new DAO for that call
 * and forwards to it. The read methods return the DAO's list, or null when it throws, for example
 * when the database cannot be opened.
 */
package app.pelvizo;

import android.content.Context;

import java.util.ArrayList;

/**
 * Thin wrapper over PelviZoDao. Exceptions are printed and swallowed here.
 */
public final class PelviZoRepository {

    public void pelviZo_insert(Context context, PelviZo pelviZo) {
        try {
            PelviZoDao pelviZoDao = new PelviZoDao(context);
            // comm_spec_insert catches its own exceptions, so nothing thrown by the insert reaches
            // this catch.
            pelviZoDao.comm_spec_insert(pelviZo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pelviZo_insert(Context context, ArrayList<PelviZo> pelviZoList) {
        try {
            PelviZoDao pelviZoDao = new PelviZoDao(context);
            pelviZoDao.comm_spec_insert(pelviZoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<PelviZo> getPelviZo(Context context, String ecu_system_code) {
        try {
            // This empty list is replaced by the DAO's result, which is itself empty when no row
            // has that code.
            ArrayList<PelviZo> pelviZoList = new ArrayList<PelviZo>();
            PelviZoDao pelviZoDao = new PelviZoDao(context);
            pelviZoList = pelviZoDao.getPelviZo_where_ecuSystemCode(ecu_system_code);
            return pelviZoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as getPelviZo: null only on an exception, an empty list when the table has no
     * rows.
     */
    public ArrayList<PelviZo> getPelviZoAll(Context context) {
        try {
            ArrayList<PelviZo> pelviZoList = new ArrayList<PelviZo>();
            PelviZoDao pelviZoDao = new PelviZoDao(context);
            pelviZoList = pelviZoDao.getPelviZo();
            return pelviZoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
