/*
 * Clears MainActivity's shared static isDiagnosisBack flag whenever it is run.
 */
package app.diagnosis3;

import nortatia.obdproject.Main.MainActivity;

public final class DiagnosisBackReset implements Runnable
{
    @Override
    public void run()
    {
        MainActivity.isDiagnosisBack = false;
    }
}
