/*
 * Holds a runs value and a day code, both strings that default to empty.
 */
package jad.pnr.status.classes;

public class TrainLiveDaysData {
    public String train_runs = "";
    public String train_day_code = "";
}
