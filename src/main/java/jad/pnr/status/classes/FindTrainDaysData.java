/*
 * Holds a runs value and a day code for a train, both strings.
 */
package jad.pnr.status.classes;

public class FindTrainDaysData {
    public String train_runs = "";
    public String train_day_code = "";
}
