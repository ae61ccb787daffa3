/*
 * Holds one saved search: a row id plus source, destination and date strings.
 */
package jad.pnr.status.classes;

public class TrainSearchHistoryData {
	public int row_id = 0;
	public String source_station = "";
	public String destination_station = "";
	public String date = "";
}
