/*
 * Matches FindTrainsData field for field, but its lists hold SeatFindTrainDaysData and
 * SeatFindTrainClassesData, so the seat search keeps its own result types.
 */
package jad.pnr.status.classes;

import java.util.ArrayList;

public class SeatFindTrainsData {
    public int no = 0;
    /**
     * Both lists are null until their setters run, and the getters return the stored references
     * themselves.
     */
    public ArrayList<SeatFindTrainDaysData> array_train_days;
    public ArrayList<SeatFindTrainClassesData> array_train_classes;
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

    public ArrayList<SeatFindTrainDaysData> getTrainDaysData() {
        return this.array_train_days;
    }

    public void setTrainDaysData(ArrayList<SeatFindTrainDaysData> arrayData) {
        this.array_train_days = arrayData;
    }

    public ArrayList<SeatFindTrainClassesData> getTrainClassesData() {
        return this.array_train_classes;
    }

    public void setTrainClassesData(ArrayList<SeatFindTrainClassesData> arrayData) {
        this.array_train_classes = arrayData;
    }
}
