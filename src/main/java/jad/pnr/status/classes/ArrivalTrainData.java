/*
 * Holds one train's number and name plus its scheduled and actual arrival and departure times, all
 * as strings.
 */
package jad.pnr.status.classes;

public class ArrivalTrainData {
    public String train_num = "";
    public String train_name = "";

    public String train_act_arr_time = "";
    public String train_act_dept_time = "";
    public String train_sch_arr_time = "";
    public String train_sch_dept_time = "";
}
