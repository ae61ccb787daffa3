/*
 * Pairs a source station's full name with its code; both are empty by default.
 */
package jad.pnr.status.classes;

public class SourceStationAutoCompleteClass {
    public String station_fullname = "";
    public String station_code = "";
}
