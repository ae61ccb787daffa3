/*
 * Holds the availability status of one class on one date, as strings.
 */
package jad.pnr.status.classes;

public class SeatAvailabilityData {
    public String train_class = "";
    public String date = "";
    public String status = "";
}
