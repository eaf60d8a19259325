/*
 * Clears AppInformationFragment's shared logo tap counter, one second after a run's first tap.
 */
package app.settings;

public final class EasterEggReset implements Runnable {
    @Override
    public void run() {
        AppInformationFragment.easterEggTapCount = 0;
    }
}
