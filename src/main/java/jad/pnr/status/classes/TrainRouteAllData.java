/*
 * Holds a train's number, name and response code with three lists: stops as TrainRoutesData,
 * running days and classes. Each list is null until its setter runs, and each getter returns the
 * stored reference.
 */
package jad.pnr.status.classes;

import java.util.ArrayList;

public class TrainRouteAllData {
    public ArrayList<TrainRoutesData> array_train_route_data;

    /**
     * Read and written through getTrainDaysData and setTrainDaysData.
     */
    public ArrayList<TrainRouteDaysData> array_train_route_days;
    public ArrayList<TrainRouteClassesData> array_train_classes;
    public int response_code = 0;
    public String train_num = "";
    public String train_name = "";

    public ArrayList<TrainRoutesData> getTrainRoutesData() {
        return this.array_train_route_data;
    }

    public void setTrainRoutesData(ArrayList<TrainRoutesData> arrayData) {
        this.array_train_route_data = arrayData;
    }

    public ArrayList<TrainRouteClassesData> getTrainClassesData() {
        return this.array_train_classes;
    }

    public void setTrainClassesData(ArrayList<TrainRouteClassesData> arrayData) {
        this.array_train_classes = arrayData;
    }

    public ArrayList<TrainRouteDaysData> getTrainDaysData() {
        return this.array_train_route_days;
    }

    public void setTrainDaysData(ArrayList<TrainRouteDaysData> arrayData) {
        this.array_train_route_days = arrayData;
    }
}
