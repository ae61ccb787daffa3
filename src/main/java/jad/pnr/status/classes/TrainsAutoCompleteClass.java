/*
 * Holds a single train full-name string for autocomplete suggestions.
 */
package jad.pnr.status.classes;

public class TrainsAutoCompleteClass {
    public String train_fullname = "";
}
