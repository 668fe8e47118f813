// Local stand-in for the forecast and geocoding web services: every answer is computed on this machine.
package local.webservices;

import com.dradaria.weatherupdateapi.DarkSkyApimodel.*;
import com.dradaria.weatherupdateapi.GeoCodingApiModel.*;
import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class WebServices {

    // The models hold every value as text; numeric text goes out as a JSON number, as from the real services.
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(String.class, (JsonSerializer<String>) (s, type, context) ->
            s.matches("-?\\d+(\\.\\d+)?") ? new JsonPrimitive(new BigDecimal(s)) : new JsonPrimitive(s)).create();

    private final List<String[]> cities = new ArrayList<>();
    private final HttpServer server;

    private WebServices() throws IOException {
        try (InputStream in = WebServices.class.getResourceAsStream("cities.csv")) {
            new BufferedReader(new InputStreamReader(Objects.requireNonNull(in, "cities.csv not found"), StandardCharsets.UTF_8)).lines().skip(1)
                    .map(line -> line.trim().split("\\s*,\\s*")).filter(c -> c.length == 5).forEach(cities::add);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(r -> {
            Thread t = new Thread(r, "local-webservices");
            t.setDaemon(true);
            t.start();
        });
        server.start();
    }

    public static WebServices start() {
        try {
            return new WebServices();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the local web services", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object body;
        URI uri = ex.getRequestURI();
        String[] path = uri.getPath().split("/");
        // The path segment after forecast, which holds the API key in Dark Sky's request path, is
        // never checked here, and query options such as units are ignored, whereas Dark Sky
        // refuses an invalid key; the figures come out on a Celsius scale, since the humidity step
        // uses the Magnus constants for Celsius.
        if (path.length == 4 && path[1].equals("forecast")) {
            double[] pos = latLng(path[3]);
            code = pos == null ? 400 : 200;
            body = pos == null ? Collections.singletonMap("error", "poorly formatted location")
                    : forecast(pos[0], pos[1], System.currentTimeMillis() / 1000);
        } else if (uri.getPath().equals("/maps/api/geocode/json")) {
            String latlng = param(uri, "latlng");
            // The key parameter is ignored, unlike Google's geocoder, which denies a request
            // without a valid key; when neither latlng nor address is given, this answers
            // ZERO_RESULTS, where Google answers INVALID_REQUEST.
            body = geocode(latlng != null ? nearest(latLng(latlng)) : byName(param(uri, "address")));
        } else {
            code = 404;
            body = Collections.singletonMap("error", "not found");
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String param(URI uri, String name) throws IOException {
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&"))
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        return null;
    }

    private static double[] latLng(String s) {
        try {
            String[] p = s.split(",");
            double lat = Double.parseDouble(p[0]), lng = Double.parseDouble(p[1]);
            return p.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
            return null;
        }
    }

    private String[] byName(String address) {
        String name = address == null ? "" : address.split(",")[0].trim();
        return cities.stream().filter(c -> c[0].equalsIgnoreCase(name) || c[1].equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private String[] nearest(double[] pos) {
        if (pos == null)
            return null;
        String[] best = cities.stream().min(Comparator.comparingDouble(c -> km(pos, c))).orElse(null);
        return best != null && km(pos, best) <= 100 ? best : null;
    }

    // Great-circle distance in km (spherical law of cosines).
    private static double km(double[] pos, String[] city) {
        double la1 = Math.toRadians(pos[0]), la2 = Math.toRadians(Double.parseDouble(city[3]));
        double cos = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(Math.toRadians(Double.parseDouble(city[4]) - pos[1]));
        return 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    /**
     * At most one result comes back: the closest listed city within 100 km of the point, or, for
     * an address, the first city whose locality or second-level name matches the text before the
     * first comma. Google can return several results with more component types.
     */
    private static GeoCodingApiModel geocode(String[] c) {
        if (c == null)
            return fill(new GeoCodingApiModel(), "status", "ZERO_RESULTS", "results", new ArrayList<Results>());
        List<Address_components> components = Arrays.asList(
                fill(new Address_components(), "long_name", c[0], "types", new String[]{"locality", "political"}),
                fill(new Address_components(), "long_name", c[1], "types", new String[]{"administrative_area_level_2", "political"}),
                fill(new Address_components(), "long_name", c[2], "types", new String[]{"country", "political"}));
        Geometry geometry = fill(new Geometry(), "location", fill(new Location(), "lat", c[3], "lng", c[4]));
        return fill(new GeoCodingApiModel(), "status", "OK",
                "results", Arrays.asList(fill(new Results(), "address_components", components, "geometry", geometry)));
    }

    // The weather at a place and time (epoch seconds), smooth in both: season from latitude, daily cycle
    // from the local solar hour, passing cloud and rain from waves moving over the globe.
    private static final class Wx {
        double hour, temp, dew, hum, cloud, rain, prob, wind, pressure;

        Wx(double lat, double lng, long t) {
            double days = t / 86400.0, sinLat = Math.abs(Math.sin(Math.toRadians(lat)));
            hour = ((t % 86400) / 3600.0 + lng / 15 + 48) % 24;
            double season = Math.cos(2 * Math.PI * (days % 365.2425 - 200) / 365.2425) * Math.signum(lat);
            double front = 0.6 * Math.sin(2 * Math.PI * days / 3.7 + lat * 0.21 + lng * 0.13)
                    + 0.4 * Math.sin(2 * Math.PI * days / 1.9 - lat * 0.17 + lng * 0.29);
            double swing = Math.sin(2 * Math.PI * days / 5.3 + lat * 0.11 + lng * 0.05);
            cloud = clamp(0.45 + 0.6 * front);
            rain = Math.max(0, cloud - 0.75) * 32;
            prob = clamp((cloud - 0.55) / 0.4);
            double cycle = (5 - 2.5 * cloud) * Math.cos(2 * Math.PI * (hour - 15) / 24);
            temp = 27.5 - 0.0065 * lat * lat + 13 * Math.pow(sinLat, 1.5) * season + cycle + 2.5 * swing;
            dew = temp - 0.3 - 12 * Math.pow(1 - cloud, 2) - 0.8 * Math.max(0, cycle);
            hum = Math.exp(17.625 * dew / (243.04 + dew) - 17.625 * temp / (243.04 + temp));
            wind = 1.5 + 4 * (1 + swing) * (0.6 + 0.4 * cloud) + 4 * sinLat;
            pressure = 1013.25 - 14 * front + 3 * swing;
        }

        String icon() {
            return rain >= 0.1 ? (temp <= 0 ? "snow" : temp < 2 ? "sleet" : "rain")
                    : hum >= 0.92 && wind < 4 ? "fog"
                    : wind >= 11 ? "wind"
                    : cloud >= 0.6 ? "cloudy"
                    : (cloud >= 0.25 ? "partly-cloudy-" : "clear-") + (hour >= 6 && hour < 18 ? "day" : "night");
        }

        String summary() {
            String icon = icon();
            return rain >= 0.1 ? (rain < 2.5 ? "Light " : rain < 7.6 ? "" : "Heavy ") + Character.toUpperCase(icon.charAt(0)) + icon.substring(1)
                    : icon.equals("fog") ? "Foggy"
                    : icon.equals("wind") ? "Windy"
                    : icon.equals("cloudy") ? (cloud >= 0.9 ? "Overcast" : "Mostly Cloudy")
                    : icon.startsWith("partly") ? "Partly Cloudy" : "Clear";
        }

        Object[] common() {
            return new Object[]{"icon", icon(), "precipIntensity", r(rain), "precipType", temp <= 1 ? "snow" : "rain",
                    "cloudCover", r(cloud), "windSpeed", r(wind)};
        }
    }

    private static DarkSkyApiModel forecast(double lat, double lng, long now) {
        Wx w = new Wx(lat, lng, now);
        double visibility = w.icon().equals("fog") ? 0.8 : Math.max(1, 16 - 1.6 * w.rain - 40 * Math.max(0, w.hum - 0.85));
        Currently currently = fill(fill(new Currently(), w.common()), "summary", w.summary(), "precipProbability", r(w.prob),
                "temperature", r(w.temp), "dewPoint", r(w.dew), "humidity", r(w.hum), "pressure", r(w.pressure),
                "windGust", r(w.wind * 1.6 + 1), "visibility", r(visibility));

        List<HourlyData> hours = new ArrayList<>();
        // Only 24 hours are given here, while Dark Sky's hourly block holds 48.
        for (long t = now - now % 3600; hours.size() < 24; t += 3600) {
            Wx h = new Wx(lat, lng, t);
            hours.add(fill(fill(new HourlyData(), h.common()), "time", String.valueOf(t), "temperature", r(h.temp)));
        }

        // Days start at local midnight (time zone taken as lng / 15 hours): temperature range, mean cloud and rain
        // and top rain chance of the day's 24 hours, the rest as at midday.
        List<DailyData> days = new ArrayList<>();
        long offset = Math.round(lng / 15) * 3600;
        // Only 7 days are given here, starting with today, while Dark Sky's daily block holds 8.
        for (long day = Math.floorDiv(now + offset, 86400) * 86400 - offset; days.size() < 7; day += 86400) {
            Wx d = new Wx(lat, lng, day + 12 * 3600);
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            d.temp = d.cloud = d.rain = d.prob = 0;
            for (int i = 0; i < 24; i++) {
                Wx h = new Wx(lat, lng, day + i * 3600 + 1800);
                min = Math.min(min, h.temp);
                max = Math.max(max, h.temp);
                d.temp += h.temp / 24;
                d.cloud += h.cloud / 24;
                d.rain += h.rain / 24;
                d.prob = Math.max(d.prob, h.prob);
            }
            days.add(fill(fill(new DailyData(), d.common()), "time", String.valueOf(day), "precipProbability", r(d.prob),
                    "temperatureMin", r(min), "temperatureMax", r(max)));
        }
        return fill(new DarkSkyApiModel(), "currently", currently,
                "hourly", fill(new Hourly(), "data", hours),
                "daily", fill(new Daily(), "data", days));
    }

    private static double clamp(double v) {
        return Math.max(0, Math.min(1, v));
    }

    private static String r(double v) {
        return String.valueOf(Math.round(v * 100) / 100.0);
    }

    // Sets model fields by name, so a misspelt name fails at once instead of going missing from the JSON.
    private static <T> T fill(T model, Object... nameValues) {
        try {
            for (int i = 0; i < nameValues.length; i += 2) {
                Field f = model.getClass().getDeclaredField((String) nameValues[i]);
                f.setAccessible(true);
                f.set(model, nameValues[i + 1]);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
