/*
 * Holds a class code and an available value, both strings that default to empty.
 */
package jad.pnr.status.classes;

public class FindTrainClassesData {
    public String class_code = "";
    public String available = "";
}
