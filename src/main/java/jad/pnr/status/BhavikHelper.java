/*
 * Holds process-wide configuration and shared state as public static fields. These include fixed
 * asset and store link strings, rail API endpoint addresses built by joining a host with a path,
 * path-segment markers, and per-feature query inputs and result lists. No methods read or write
 * them here; any code in the process can set and read every field. A value one screen stores
 * therefore stays visible to the next until it is overwritten. The query strings start empty and
 * the lists start empty, all created once with the class.
 */
package jad.pnr.status;

import android.app.Application;

import jad.pnr.status.classes.ArrivalData;
import jad.pnr.status.classes.FindTrainsData;
import jad.pnr.status.classes.SeatFindTrainsData;
import jad.pnr.status.classes.SeatSearchData;
import jad.pnr.status.classes.TrainFareData;
import jad.pnr.status.classes.TrainLiveStatusData;
import jad.pnr.status.classes.TrainRouteAllData;

import java.util.ArrayList;

/**
 * Extends Application but adds no lifecycle code; all of its state lives in static fields, which
 * exist once per loaded class rather than once per instance.
 */
public class BhavikHelper extends Application {

    public static String font_path = "Roboto-Regular.ttf";
    public static String roboto_font_path = "Roboto-Regular.ttf";

    public static String admob_interstial_ad_unit = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Ends with an empty id parameter, so an identifier must be appended for the link to point at
     * a specific listing.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Developer+Apps";
    public static String home_static_left_url = System.getProperty("home_static_left_url", "http://apps.example/2016/ExampleDeveloper/PNRStatusCheck/home_static_left.php");
    public static String home_static_right_url = System.getProperty("home_static_right_url", "http://apps.example/2016/ExampleDeveloper/PNRStatusCheck/home_static_right.php");

    /**
     * Starts with a slash so it can be appended straight after an endpoint as its own path
     * segments.
     */
    public static String API_Key = "/apikey/YOUR_API_KEY";
    public static String rail_host_url = System.getProperty("rail_host_url", "http://api.railwayapi.com/");
    /**
     * Each of the three addresses above can be pointed elsewhere (e.g. at a local stand-in) by a
     * JVM system property of the same name, read when the class initializes.
     * These URLs are joined once when the class initializes, so assigning a new rail_host_url
     * later leaves every endpoint below on the old host.
     */
    public static String fare_inquiry_url = rail_host_url + "fare";
    public static String find_train_url = rail_host_url + "between";
    public static String live_status_url = rail_host_url + "live";
    public static String pnr_status_url = rail_host_url + "pnr_status";
    public static String route_schedule_url = rail_host_url + "route";
    public static String seat_availability_url = rail_host_url + "check_seat";
    public static String train_arrivals_url = rail_host_url + "arrivals";

    public static String name_to_station_url = rail_host_url + "name_to_code";
    public static String train_numers_url = rail_host_url + "suggest_train";
    public static String suggest_station_url = rail_host_url + "suggest_station";
    public static String train_number_name_url = rail_host_url + "name_number";

    /**
     * Each marker starts and ends with a slash, so endpoint + marker + value forms one clean
     * segment pair. For example, pnr_status_url + var_pnr + "123" gives the host followed by
     * pnr_status/pnr/123.
     */
    public static String var_train = "/train/";
    public static String var_source = "/source/";
    public static String var_destination = "/dest/";
    public static String var_age = "/age/";
    public static String var_quota = "/quota/";
    public static String var_date_of_journey = "/doj/";
    public static String var_station = "/station/";
    public static String var_hours = "/hours/";
    public static String var_name = "/name/";
    public static String var_trains = "/trains/";
    public static String var_pnr = "/pnr/";
    public static String var_date = "/date/";
    public static String var_class = "/class/";
    public static String var_code = "/code/";

    public static int home_ad_counter = 4;
    /**
     * Inputs default to empty strings rather than null. Joining an unset one into a URL then
     * yields an empty segment instead of the text "null" that Java string concatenation produces
     * for a null reference.
     */
    public static String train_name_for_route = "";
    public static String train_num_for_route = "";
    public static String pnr_number = "";


    public static String routeschedule_train_number = "";

    public static String fare_train_number = "";
    public static String fare_source_station = "";
    public static String fare_destination_station = "";
    public static String fare_age = "";
    public static String fare_quota = "";
    public static String fare_quota_fullname = "";
    public static String fare_date_of_journey = "";

    public static String findtrain_source_station = "";
    public static String findtrain_destination_station = "";
    public static String findtrain_date = "";

    public static String livestatus_train_number = "";
    public static String livestatus_date_of_journey = "";

    public static String arrival_station_info = "";
    public static String arrival_station_code = "";
    public static String arrival_hours = "";

    public static String seatavailability_train_number = "";
    public static String seatavailability_source_station = "";
    public static String seatavailability_destination_station = "";
    public static String seatavailability_date = "";
    public static String seatavailability_class = "";
    public static String seatavailability_quota = "";
    public static String seatavailability_class_fullname = "";
    public static String seatavailability_quota_fullname = "";


    /**
     * Each list is allocated once and shared by all readers. Code that refills one for a new query
     * has to clear it first, or results from the earlier query stay alongside the new ones.
     */
    public static ArrayList<TrainFareData> array_train_fare = new ArrayList<>();
    public static ArrayList<FindTrainsData> array_trains_between_stations = new ArrayList<>();
    public static ArrayList<TrainLiveStatusData> array_train_live_status = new ArrayList<>();
    public static ArrayList<TrainRouteAllData> array_train_route_all = new ArrayList<>();
    public static ArrayList<ArrivalData> array_arrival = new ArrayList<>();
    public static ArrayList<SeatFindTrainsData> array_seat_availability_trains = new ArrayList<>();
    public static ArrayList<SeatSearchData> array_seat_search = new ArrayList<>();


}
