/*
 * Holds one stop's station text, its scheduled and actual arrival and departure times, and a
 * status.
 */
package jad.pnr.status.classes;

public class TrainLiveRouteData {
    public int no = 0;
    public String station_info = "";
    public String train_act_arr_time = "";
    public String train_act_dept_time = "";
    public String train_sch_arr_time = "";
    public String train_sch_dept_time = "";
    public String status = "";
}
