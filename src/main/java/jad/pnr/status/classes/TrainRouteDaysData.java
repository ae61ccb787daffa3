/*
 * Holds a runs value and a day code for a route result.
 */
package jad.pnr.status.classes;

public class TrainRouteDaysData {
	public String train_runs = "";
	public String train_day_code = "";
}
