/*
 * Holds one class's code, full name and fare, all as strings.
 */
package jad.pnr.status.classes;

public class FareData {
    public String train_class = "";
    public String train_class_fullname = "";
    public String fare = "";
}
