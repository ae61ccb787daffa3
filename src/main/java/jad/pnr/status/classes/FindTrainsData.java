/*
 * Holds one train result: number, name, the from and to station codes and names, and departure,
 * arrival and travel times as strings. It also carries lists of running days and classes, stored
 * through the paired setters.
 */
package jad.pnr.status.classes;

import java.util.ArrayList;

public class FindTrainsData {
    public int no = 0;
    /**
     * Null until setTrainDaysData runs; getTrainDaysData returns this same list, not a copy.
     */
    public ArrayList<FindTrainDaysData> array_train_days;

    /**
     * Null until setTrainClassesData runs, just like the days list.
     */
    public ArrayList<FindTrainClassesData> array_train_classes;
    public int response_code = 0;
    public int total = 0;
    public String train_num = "";
    public String train_name = "";

    public String from_station_code = "";
    public String from_station_name = "";
    public String to_station_code = "";
    public String to_station_name = "";

    public String train_dest_arrival_time = "";
    public String train_src_departure_time = "";
    public String train_travel_time = "";

    public ArrayList<FindTrainDaysData> getTrainDaysData() {
        return this.array_train_days;
    }

    public void setTrainDaysData(ArrayList<FindTrainDaysData> arrayData) {
        this.array_train_days = arrayData;
    }

    public ArrayList<FindTrainClassesData> getTrainClassesData() {
        return this.array_train_classes;
    }

    public void setTrainClassesData(ArrayList<FindTrainClassesData> arrayData) {
        this.array_train_classes = arrayData;
    }
}
