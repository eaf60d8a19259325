package app.valritix.ui;

/**
 * The order must match the form views in ValriTixFragment, which are tagged by index.
 */
public enum FormType {
    NTS,
    ALL
}
