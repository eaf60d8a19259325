package app.prefs;

import java.util.ArrayList;

import app.config.VinRecord;

import reflect.TypeTokenBase;

/**
 * An empty subclass so ArrayList<VinRecord> survives erasure for JSON parsing.
 */
public final class CarListType extends TypeTokenBase<ArrayList<VinRecord>>{ }
