/*
 * Holds a class code and an available value for a route result.
 */
package jad.pnr.status.classes;

public class TrainRouteClassesData {
	public String class_available = "";
	public String train_class_code = "";
}
