/*
 * Holds one passenger's coach position plus booking and current status.
 */
package jad.pnr.status.classes;

public class PNRPassengersData {
    public int no = 0;
    public int coach_position = 0;
    public String booking_status = "";
    public String current_status = "";
}
