/*
 * Groups a station name, response code and total with a list of ArrivalTrainData, which stays null
 * until setArrivalTrainData stores one.
 */
package jad.pnr.status.classes;

import java.util.ArrayList;

public class ArrivalData {
    public ArrayList<ArrivalTrainData> array_arrival_trains;
    public int response_code = 0;
    public int total = 0;
    public String station_name = "";

    public ArrayList<ArrivalTrainData> getArrivalTrainData() {
        return this.array_arrival_trains;
    }

    public void setArrivalTrainData(ArrayList<ArrivalTrainData> arrayData) {
        this.array_arrival_trains = arrayData;
    }
}
