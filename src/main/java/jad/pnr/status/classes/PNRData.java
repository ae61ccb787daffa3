/*
 * Holds a PNR lookup result: train, class, journey date and chart status. It also has the from,
 * to, boarding and reservation-upto stations by code and name, a passenger count and the passenger
 * list.
 */
package jad.pnr.status.classes;

import java.util.ArrayList;

public class PNRData {
    /**
     * Null until setPassengersData runs. total_passengers is set on its own and is not derived
     * from this list.
     */
    public ArrayList<PNRPassengersData> array_passengers;
    public int response_code = 0;
    public String pnr = "";
    public boolean error = false;
    public String train_num = "";
    public String train_name = "";
    public String chart_prepared = "";
    public int total_passengers = 0;
    public String date_of_journey = "";
    public String train_class = "";

    public String reservation_upto_station_code = "";
    public String reservation_upto_station_name = "";
    public String from_station_code = "";
    public String from_station_name = "";
    public String to_station_code = "";
    public String to_station_name = "";
    public String boarding_point_station_code = "";
    public String boarding_point_station_name = "";

    public ArrayList<PNRPassengersData> getPassengersData() {
        return this.array_passengers;
    }

    public void setPassengersData(ArrayList<PNRPassengersData> arrayData) {
        this.array_passengers = arrayData;
    }

}
