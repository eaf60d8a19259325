/*
 * Runnable that calls CarDbHelper.getInstance for "InfoCar.db" with version 3, using the owning
 * service's base context. It does not keep the returned instance, and any exception is printed and
 * swallowed.
 */
package app.floating;

import nortatia.obdproject.FloatingService.OutFloatingService;

import app.infocar.CarDbHelper;

public final class DatabaseInitializer implements Runnable {

    public final OutFloatingService service;

    public DatabaseInitializer(OutFloatingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            CarDbHelper.getInstance(service.getBaseContext(), "InfoCar.db", null, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
