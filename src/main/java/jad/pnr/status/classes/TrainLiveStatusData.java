/*
 * Holds a train's live position, error text and response code with a TrainLiveRouteData list that
 * is null until setTrainRouteData runs. Here error is a string, not a boolean as in PNRData.
 */
package jad.pnr.status.classes;

import java.util.ArrayList;

public class TrainLiveStatusData {
    public ArrayList<TrainLiveRouteData> array_train_route;
    public int response_code = 0;
    public String train_num = "";
    public String error = "";
    public String position = "";

    public ArrayList<TrainLiveRouteData> getTrainRouteData() {
        return this.array_train_route;
    }

    public void setTrainRouteData(ArrayList<TrainLiveRouteData> arrayData) {
        this.array_train_route = arrayData;
    }
}
