/*
 * Holds one stop on a train's route: station code, name and state, scheduled times, distance, day,
 * halt and coordinates. The numeric fields default to 0.
 */
package jad.pnr.status.classes;

public class TrainRoutesData {
	public int no = 0;
	public String station_code = "";
	public String station_name = "";
	public String state_name = "";
	
	public int route = 0;
	public String train_schedule_arrival_time = "";
	public String train_schedule_departure_time = "";
	public int distance = 0;
	public int day = 0;
	public int halt = 0;
	
	public double latitude = 0;
	public double longitude = 0;
}
