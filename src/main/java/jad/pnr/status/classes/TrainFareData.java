/*
 * Holds a fare result for one train, quota and station pair, with one FareData per class in a list
 * that stays null until setFareData stores it.
 */
package jad.pnr.status.classes;

import java.util.ArrayList;

public class TrainFareData {
    public ArrayList<FareData> array_fare;
    public int response_code = 0;
    public String train_num = "";
    public String train_name = "";
    public String from_station_code = "";
    public String from_station_name = "";
    public String to_station_code = "";
    public String to_station_name = "";
    public String quota_code = "";
    public String quota_name = "";

    public ArrayList<FareData> getFareData() {
        return this.array_fare;
    }

    public void setFareData(ArrayList<FareData> arrayData) {
        this.array_fare = arrayData;
    }
}
