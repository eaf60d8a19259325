/*
 * One vehicle row; the download adapter shows its model and year and keys requests and downloads
 * by idx.
 */
package app.solnetia;

/**
 * A vehicle with custom monitoring data (one row of the server's list). idx downloads its data.
 */
public final class ValdaRixVehicle {

    public int idx;
    public String maker;
    public String model;
    public String model_en;
    public int year;
}
