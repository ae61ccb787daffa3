/*
 * Holds a seat availability result for one train, quota and class between two stations. It
 * includes each station's latitude and longitude and a list of statuses by date and class.
 */
package jad.pnr.status.classes;

import java.util.ArrayList;

public class SeatSearchData {
    /**
     * Null until setSeatAvailabilityData runs. The coordinates default to 0 when they are not
     * filled in.
     */
    public ArrayList<SeatAvailabilityData> array_seat_availability;
    public int response_code = 0;
    public boolean error = false;
    public String train_num = "";
    public String train_name = "";
    public String from_station_code = "";
    public String from_station_name = "";

    public double from_station_latitude = 0;
    public double from_station_longitude = 0;
    public String to_station_code = "";
    public String to_station_name = "";

    public double to_station_latitude = 0;
    public double to_station_longitude = 0;

    public String quota_code = "";
    public String quota_name = "";
    public String class_code = "";
    public String class_name = "";

    public ArrayList<SeatAvailabilityData> getSeatAvailabilityData() {
        return this.array_seat_availability;
    }

    public void setSeatAvailabilityData(ArrayList<SeatAvailabilityData> arrayData) {
        this.array_seat_availability = arrayData;
    }

}
