/*
 * Stands in for the railway API server (rail_host_url) and the home-strip servers
 * (home_static_left_url / home_static_right_url), which can't be reached here. Written from the
 * app's callers and the API notes the project was given, not from any published source. Every answer is
 * computed from the data file (stubs/railway-data.json, or the path in the system property
 * "railapi.data"), read relative to the working directory.
 */
package jad.pnr.status.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Paths are endpoint + "/name/value" pairs (the "/apikey/KEY" pair is ignored), all GET, JSON
 * bodies. Known endpoints answer HTTP 200 with "response_code" 200 on success and 404 when the
 * train, station or PNR is unknown; unknown paths answer HTTP 404.
 */
public class RailwayApiServer {

    static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d-M-yyyy");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    private final HttpServer server;
    private final JSONObject data;

    private RailwayApiServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    public static RailwayApiServer start() {
        try {
            String path = System.getProperty("railapi.data", "stubs/railway-data.json");
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            RailwayApiServer api = new RailwayApiServer(server, data);
            server.createContext("/", api::handle);
            server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad railway data file", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/", -1);
        Map<String, String> p = new HashMap<>();
        for (int i = 1; i + 1 < parts.length; i += 2) {
            p.put(parts[i], parts[i + 1]);
        }
        int code = 200;
        String type = "application/json";
        byte[] body;
        try {
            JSONObject out;
            switch (parts[0]) {
                case "suggest_train": out = suggestTrain(p.get("trains")); break;
                case "suggest_station": out = suggestStation(p.get("name")); break;
                case "pnr_status": out = pnr(p.get("pnr")); break;
                case "fare": out = fare(p.get("train"), p.get("source"), p.get("dest"), Integer.parseInt(p.get("age")), p.get("quota")); break;
                case "between": out = between(p.get("source"), p.get("dest")); break;
                case "live": out = live(p.get("train"), LocalDate.parse(p.get("doj"), YMD)); break;
                case "route": out = route(p.get("train")); break;
                case "check_seat": out = checkSeat(p.get("train"), p.get("source"), p.get("dest"), LocalDate.parse(p.get("date"), DMY), p.get("class"), p.get("quota")); break;
                case "arrivals": out = arrivals(p.get("station"), Integer.parseInt(p.get("hours"))); break;
                case "home_static_left":
                case "home_static_right": out = home(parts[0]); break;
                default: out = null;
            }
            if (parts[0].equals("icon") && parts.length == 2) {
                type = "image/png";
                body = png(parts[1].replace(".png", ""));
            } else if (out == null) {
                code = 404;
                body = error("no such endpoint: " + exchange.getRequestURI().getPath());
            } else {
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 400;
            body = error(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] error(String message) {
        return ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
    }

    // ---- data look-ups ----

    private JSONObject find(String list, String key, String value) throws JSONException {
        return find(data.getJSONArray(list), key, value);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equalsIgnoreCase(String.valueOf(value))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private String stationName(String code) throws JSONException {
        JSONObject station = find("stations", "code", code);
        return station == null ? "" : station.getString("name");
    }

    /** {code, name} of a station, class or quota; name "" when the code is unknown. */
    private JSONObject codeName(String list, String code) throws JSONException {
        JSONObject item = find(list, "code", code);
        return new JSONObject().put("code", code).put("name", item == null ? "" : item.getString("name"));
    }

    private static int stopIndex(JSONObject train, String code) throws JSONException {
        JSONArray stops = train.getJSONArray("stops");
        for (int i = 0; i < stops.length(); i++) {
            if (stops.getJSONObject(i).getString("code").equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean runs(JSONObject train, LocalDate start) throws JSONException {
        return runs(train, DAYS[start.getDayOfWeek().getValue() % 7]);
    }

    private static boolean runs(JSONObject train, String day) throws JSONException {
        JSONArray days = train.getJSONArray("days");
        for (int i = 0; i < days.length(); i++) {
            if (days.getString(i).equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** Scheduled time of a stop's "arr" or "dep" for a train that starts on the given date; null when absent. */
    private static LocalDateTime at(JSONObject stop, String key, LocalDate start) throws JSONException {
        if (stop.optString(key).isEmpty()) {
            return null;
        }
        LocalDateTime time = start.plusDays(stop.getInt("day") - 1).atTime(LocalTime.parse(stop.getString(key), HM));
        LocalDateTime arr = key.equals("dep") ? at(stop, "arr", start) : null;
        return arr != null && time.isBefore(arr) ? time.plusDays(1) : time;
    }

    private static String hm(LocalDateTime time) {
        return time == null ? "--" : time.format(HM);
    }

    private static JSONArray days(JSONObject train) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < 7; i++) {
            out.put(new JSONObject().put("day-code", DAYS[i]).put("runs", runs(train, DAYS[i]) ? "Y" : "N"));
        }
        return out;
    }

    /** Every class code the data knows, "available" Y when the train has it. */
    private JSONArray classes(JSONObject train) throws JSONException {
        JSONArray all = data.getJSONArray("classes"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            String code = all.getJSONObject(i).getString("code");
            out.put(new JSONObject().put("class-code", code).put("available", find(train.getJSONArray("classes"), "code", code) != null ? "Y" : "N"));
        }
        return out;
    }

    private JSONObject ok() throws JSONException {
        return new JSONObject().put("response_code", 200);
    }

    // ---- endpoints ----

    private JSONObject suggestTrain(String text) throws JSONException {
        JSONArray trains = data.getJSONArray("trains"), out = new JSONArray();
        for (int i = 0; i < trains.length(); i++) {
            JSONObject t = trains.getJSONObject(i);
            String entry = t.getString("name") + " (" + t.getString("number") + ")";
            if (entry.toLowerCase().contains(text.toLowerCase())) {
                out.put(entry);
            }
        }
        return ok().put("train", out);
    }

    private JSONObject suggestStation(String text) throws JSONException {
        JSONArray stations = data.getJSONArray("stations"), out = new JSONArray();
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            if (s.getString("code").toLowerCase().contains(text.toLowerCase()) || s.getString("name").toLowerCase().contains(text.toLowerCase())) {
                out.put(new JSONObject().put("code", s.getString("code")).put("fullname", s.getString("name")));
            }
        }
        return ok().put("station", out);
    }

    private JSONObject pnr(String number) throws JSONException {
        JSONObject booking = find("pnrs", "pnr", number);
        JSONObject out = ok().put("pnr", number).put("error", booking == null);
        String[] objects = {"reservation_upto", "upto", "from_station", "from", "to_station", "to", "boarding_point", "boarding"};
        JSONArray passengers = new JSONArray();
        if (booking == null) {
            for (int i = 0; i < objects.length; i += 2) {
                out.put(objects[i], new JSONObject());
            }
            return out.put("response_code", 404).put("passengers", passengers);
        }
        JSONObject train = find("trains", "number", booking.getString("train"));
        for (int i = 0; i < objects.length; i += 2) {
            String code = booking.getString(objects[i + 1]);
            out.put(objects[i], new JSONObject().put("code", code).put("name", stationName(code)));
        }
        JSONArray list = booking.getJSONArray("passengers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            passengers.put(new JSONObject().put("no", i + 1).put("booking_status", p.getString("booking"))
                    .put("current_status", p.getString("current")).put("coach_position", p.getInt("coach")));
        }
        return out.put("train_num", booking.getString("train")).put("train_name", train == null ? "" : train.getString("name"))
                .put("chart_prepared", booking.getString("chart_prepared")).put("total_passengers", list.length())
                .put("doj", booking.getString("doj")).put("class", booking.getString("class")).put("passengers", passengers);
    }

    /**
     * Fare = km between the two stops x the class's rate per km, rounded. Age 5-11: half; age 60
     * and above: 40% off; age 58-59 (the app sends 59 for senior ladies): 50% off; under 5: free.
     * Tatkal quota (TQ): the base fare plus tatkal_percent, no age concession.
     */
    private JSONObject fare(String number, String source, String dest, int age, String quota) throws JSONException {
        JSONObject train = find("trains", "number", number);
        JSONObject out = ok().put("train", new JSONObject()).put("from", codeName("stations", source))
                .put("to", codeName("stations", dest)).put("quota", codeName("quotas", quota));
        JSONArray fares = new JSONArray();
        out.put("fare", fares);
        if (train == null) {
            return out.put("response_code", 404);
        }
        out.put("train", new JSONObject().put("number", train.getString("number")).put("name", train.getString("name")));
        int i = stopIndex(train, source), j = stopIndex(train, dest);
        if (i < 0 || j <= i) {
            return out.put("response_code", 404);
        }
        JSONArray stops = train.getJSONArray("stops");
        int km = stops.getJSONObject(j).getInt("km") - stops.getJSONObject(i).getInt("km");
        double factor = age < 5 ? 0 : age <= 11 ? 0.5 : age >= 60 ? 0.6 : age >= 58 ? 0.5 : 1;
        if ("TQ".equalsIgnoreCase(quota)) {
            factor = 1 + data.getInt("tatkal_percent") / 100.0;
        }
        JSONArray classes = train.getJSONArray("classes");
        for (int c = 0; c < classes.length(); c++) {
            JSONObject cls = classes.getJSONObject(c);
            fares.put(codeName("classes", cls.getString("code")).put("fare", Math.round(km * cls.getDouble("rate") * factor)));
        }
        return out;
    }

    /** Every train calling at source before dest, whatever the date (the "days" array tells when it runs). */
    private JSONObject between(String source, String dest) throws JSONException {
        JSONArray trains = data.getJSONArray("trains"), out = new JSONArray();
        LocalDate start = LocalDate.of(2000, 1, 1);
        for (int t = 0; t < trains.length(); t++) {
            JSONObject train = trains.getJSONObject(t);
            int i = stopIndex(train, source), j = stopIndex(train, dest);
            if (i < 0 || j <= i) {
                continue;
            }
            JSONObject from = train.getJSONArray("stops").getJSONObject(i), to = train.getJSONArray("stops").getJSONObject(j);
            long minutes = Duration.between(at(from, "dep", start), at(to, "arr", start)).toMinutes();
            out.put(new JSONObject().put("no", out.length() + 1).put("number", train.getString("number"))
                    .put("name", train.getString("name")).put("src_departure_time", from.getString("dep"))
                    .put("dest_arrival_time", to.getString("arr"))
                    .put("travel_time", String.format("%02d:%02d", minutes / 60, minutes % 60))
                    .put("from", codeName("stations", from.getString("code"))).put("to", codeName("stations", to.getString("code")))
                    .put("days", days(train)).put("classes", classes(train)));
        }
        return ok().put("total", out.length()).put("train", out);
    }

    /**
     * Actual times = scheduled + the train's "delay" minutes. Each stop is "Departed", "Arrived"
     * or "Yet to arrive"/"Yet to depart" comparing the clock with the actual times on that date.
     */
    private JSONObject live(String number, LocalDate start) throws JSONException {
        JSONObject train = find("trains", "number", number);
        JSONArray route = new JSONArray();
        JSONObject out = ok().put("train_number", number).put("error", "").put("position", "").put("route", route);
        if (train == null) {
            return out.put("response_code", 404).put("error", "Train not found");
        }
        if (!runs(train, start)) {
            return out.put("error", "Train does not run on given date");
        }
        int delay = train.getInt("delay");
        String late = delay > 0 ? ", " + delay + " minutes late" : ", on time";
        LocalDateTime now = LocalDateTime.now();
        JSONArray stops = train.getJSONArray("stops");
        String position = "Yet to start from " + label(stops.getJSONObject(0).getString("code"));
        for (int i = 0; i < stops.length(); i++) {
            JSONObject stop = stops.getJSONObject(i);
            LocalDateTime arr = at(stop, "arr", start), dep = at(stop, "dep", start);
            LocalDateTime actArr = arr == null ? null : arr.plusMinutes(delay), actDep = dep == null ? null : dep.plusMinutes(delay);
            String status = arr == null ? "Yet to depart" : "Yet to arrive";
            if (actDep != null && !now.isBefore(actDep)) {
                status = "Departed";
                position = "Departed from " + label(stop.getString("code")) + " at " + hm(actDep) + late;
            } else if (actArr != null && !now.isBefore(actArr)) {
                status = "Arrived";
                position = (dep == null ? "Reached " : "Arrived at ") + label(stop.getString("code")) + " at " + hm(actArr) + late;
            }
            route.put(new JSONObject().put("no", i + 1).put("station", label(stop.getString("code")))
                    .put("scharr", hm(arr)).put("schdep", hm(dep)).put("actarr", hm(actArr)).put("actdep", hm(actDep))
                    .put("status", status));
        }
        return out.put("position", position);
    }

    private String label(String code) throws JSONException {
        return stationName(code) + " (" + code + ")";
    }

    private JSONObject route(String number) throws JSONException {
        JSONObject train = find("trains", "number", number);
        JSONArray route = new JSONArray();
        JSONObject out = ok().put("train", new JSONObject().put("days", new JSONArray()).put("classes", new JSONArray())).put("route", route);
        if (train == null) {
            return out.put("response_code", 404);
        }
        out.put("train", new JSONObject().put("number", train.getString("number")).put("name", train.getString("name"))
                .put("days", days(train)).put("classes", classes(train)));
        JSONArray stops = train.getJSONArray("stops");
        LocalDate start = LocalDate.of(2000, 1, 1);
        for (int i = 0; i < stops.length(); i++) {
            JSONObject stop = stops.getJSONObject(i), station = find("stations", "code", stop.getString("code"));
            LocalDateTime arr = at(stop, "arr", start), dep = at(stop, "dep", start);
            route.put(new JSONObject().put("no", i + 1).put("code", stop.getString("code"))
                    .put("fullname", station.getString("name")).put("state", station.getString("state"))
                    .put("scharr", hm(arr)).put("schdep", hm(dep)).put("distance", stop.getInt("km"))
                    .put("day", stop.getInt("day")).put("halt", arr == null || dep == null ? 0 : Duration.between(arr, dep).toMinutes())
                    .put("route", 1).put("lat", station.getDouble("lat")).put("lng", station.getDouble("lng")));
        }
        return out;
    }

    /**
     * The first 6 dates from the asked one on which the train calls at source. Seats left = the
     * class's seats less the "bookings" entry for that train, class and train start date:
     * "AVAILABLE n" when n > 0, else "WL w" where w is the waiting-list number the next ticket gets.
     */
    private JSONObject checkSeat(String number, String source, String dest, LocalDate date, String cls, String quota) throws JSONException {
        JSONObject train = find("trains", "number", number);
        JSONArray availability = new JSONArray();
        JSONObject out = ok().put("error", false).put("train_number", number)
                .put("train_name", train == null ? "" : train.getString("name"))
                .put("from_station", stationInfo(source)).put("to_station", stationInfo(dest))
                .put("quota", codeName("quotas", quota)).put("class", codeName("classes", cls)).put("availability", availability);
        int i = train == null ? -1 : stopIndex(train, source), j = train == null ? -1 : stopIndex(train, dest);
        JSONObject trainClass = train == null ? null : find(train.getJSONArray("classes"), "code", cls);
        if (i < 0 || j <= i || trainClass == null) {
            return out.put("response_code", 404).put("error", true);
        }
        int offset = train.getJSONArray("stops").getJSONObject(i).getInt("day") - 1;
        for (int k = 0; availability.length() < 6 && k < 60; k++) {
            LocalDate day = date.plusDays(k), start = day.minusDays(offset);
            if (runs(train, start)) {
                int left = trainClass.getInt("seats") - booked(number, cls, start);
                availability.put(new JSONObject().put("date", day.format(DMY))
                        .put("status", left > 0 ? "AVAILABLE " + left : "WL " + (1 - left)));
            }
        }
        return out;
    }

    private int booked(String number, String cls, LocalDate start) throws JSONException {
        JSONArray bookings = data.getJSONArray("bookings");
        int total = 0;
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject b = bookings.getJSONObject(i);
            if (b.getString("train").equals(number) && b.getString("class").equalsIgnoreCase(cls)
                    && LocalDate.parse(b.getString("date"), DMY).equals(start)) {
                total += b.getInt("booked");
            }
        }
        return total;
    }

    private JSONObject stationInfo(String code) throws JSONException {
        JSONObject station = find("stations", "code", code);
        JSONObject out = new JSONObject().put("code", code).put("name", station == null ? "" : station.getString("name"));
        return station == null ? out : out.put("lat", station.getDouble("lat")).put("lng", station.getDouble("lng"));
    }

    /** Trains whose scheduled arrival (departure at their source) at the station falls within now .. now + hours. */
    private JSONObject arrivals(String code, int hours) throws JSONException {
        JSONArray trains = data.getJSONArray("trains"), out = new JSONArray();
        LocalDateTime now = LocalDateTime.now(), end = now.plusHours(hours);
        for (int t = 0; t < trains.length(); t++) {
            JSONObject train = trains.getJSONObject(t);
            int i = stopIndex(train, code);
            for (int back = 3; i >= 0 && back >= -1; back--) {
                JSONObject stop = train.getJSONArray("stops").getJSONObject(i);
                LocalDate start = now.toLocalDate().minusDays(back);
                LocalDateTime arr = at(stop, "arr", start), dep = at(stop, "dep", start);
                LocalDateTime time = arr != null ? arr : dep;
                if (runs(train, start) && !time.isBefore(now) && !time.isAfter(end)) {
                    int delay = train.getInt("delay");
                    out.put(new JSONObject().put("number", train.getString("number")).put("name", train.getString("name"))
                            .put("scharr", hm(arr)).put("schdep", hm(dep))
                            .put("actarr", hm(arr == null ? null : arr.plusMinutes(delay)))
                            .put("actdep", hm(dep == null ? null : dep.plusMinutes(delay))));
                    break;
                }
            }
        }
        return ok().put("total", out.length()).put("station", label(code.toUpperCase())).put("train", out);
    }

    private JSONObject home(String list) throws JSONException {
        JSONArray apps = data.getJSONArray(list), out = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            out.put(new JSONObject().put("app_name", app.getString("app_name")).put("package_name", app.getString("package_name"))
                    .put("app_icon", baseUrl() + "icon/" + app.getString("color") + ".png"));
        }
        return new JSONObject().put("data", out);
    }

    /** A 48x48 square of the given RRGGBB colour. */
    private static byte[] png(String rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, Integer.parseInt(rgb, 16));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
