package app.dialog;

import app.config.VinRecord;

import java.util.ArrayList;

import m8.a_2;

/**
 * Declared as a subclass so its generic argument, ArrayList<VinRecord>, stays in the class
 * signature.
 */
public final class ArrayListTypeToken extends a_2<ArrayList<VinRecord>> {

}
