/*
 * Clears MainActivity.isDiagnosisBack; posted two seconds after removal ends.
 */
package app.diagnosis4;

import nortatia.obdproject.Main.MainActivity;

public final class ResetDiagnosisBackTask implements Runnable {

    @Override
    public void run() {
        MainActivity.isDiagnosisBack = false;
    }

}
