/*
 * Pairs one original VIN with a list of new VINs. The constructor and setNewVins keep the given
 * list itself, so addNewVins appends to the caller's list and needs that list to be non-null.
 */
package app.config;

import java.util.ArrayList;

public final class VinRecord {
    public String originVin;

    public ArrayList<String> newVins;

    public VinRecord(String origin, ArrayList<String> newVins) {
        this.originVin = origin;
        this.newVins = newVins;
    }

    public void addNewVins(String newVin) {
        this.newVins.add(newVin);
    }


    public ArrayList<String> getNewVins() {
        return newVins;
    }

    public String getOriginVin() {
        return originVin;
    }

    public void setNewVins(ArrayList<String> newVins) {
        this.newVins = newVins;
    }


    public void setOriginVin(String originVin) {
        this.originVin = originVin;
    }
}
