/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): the server's copy of the car library
 * and the city list, read from the same files the app ships (series.db: car_brand, car_series, car_model with
 * names encoded by the app's NameTranslator; city.db: area). The library version the server holds is the one
 * the shipped data holds (AppConfig.apiVersion); a newer one can be published (PublishApi).
 */
package com.zalremex.server;

import com.zalremex.chejia.net.codec.NameTranslator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class CarLibrary {

    private final File seriesDb;
    private final File cityDb;
    private List<Map<String, Object>> brands, series, models, areas;
    private NameTranslator codec;
    private boolean codecLoaded;

    CarLibrary(File seriesDb, File cityDb) {
        this.seriesDb = seriesDb;
        this.cityDb = cityDb;
    }

    /** A value of the app's own settings (AppConfig.apiVersion, IApplication.encryptKey), read when first needed. */
    static String appSetting(String className, String field) {
        try {
            return String.valueOf(Class.forName(className).getField(field).get(null));
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /** The car library version that the shipped series.db holds. */
    String version() {
        return appSetting("com.zalremex.chejia.AppConfig", "apiVersion");
    }

    synchronized NameTranslator codec() {
        if (!codecLoaded) {
            codecLoaded = true;
            String key = appSetting("com.zalremex.chejia.IApplication", "encryptKey");
            codec = key == null ? null : new NameTranslator(key);
        }
        return codec;
    }

    String decode(Object name) {
        String text = name == null ? "" : String.valueOf(name);
        try {
            return codec() == null ? text : codec().decrypt(text);
        } catch (RuntimeException e) {
            return text;
        }
    }

    private static List<Map<String, Object>> read(File file, String table) {
        try {
            return file.isFile() ? SqliteFile.readTable(file, table) : Collections.<Map<String, Object>>emptyList();
        } catch (IOException | RuntimeException e) {
            ApiServer.log.println("ApiServer: cannot read " + table + " from " + file + ": " + e);
            return Collections.emptyList();
        }
    }

    private synchronized void load() {
        if (models == null) {
            brands = read(seriesDb, "car_brand");
            series = read(seriesDb, "car_series");
            models = read(seriesDb, "car_model");
        }
    }

    private static Map<String, Object> byId(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.get("id")).equals(id)) {
                return row;
            }
        }
        return null;
    }

    Map<String, Object> model(String id) {
        load();
        return byId(models, id);
    }

    Map<String, Object> series(String id) {
        load();
        return byId(series, id);
    }

    Map<String, Object> brand(String id) {
        load();
        return byId(brands, id);
    }

    List<Map<String, Object>> models() {
        load();
        return models;
    }

    /** Brands shown in the app, most popular first. */
    List<Map<String, Object>> brandsByHeat() {
        load();
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> brand : brands) {
            if (number(brand.get("is_show")) == 1) {
                shown.add(brand);
            }
        }
        shown.sort((a, b) -> Double.compare(number(b.get("heat")), number(a.get("heat"))));
        return shown;
    }

    /** "brand series 2015款 model", as the app builds it. */
    String fullName(String modelId) {
        Map<String, Object> model = model(modelId);
        if (model == null) {
            return null;
        }
        Map<String, Object> serie = series(String.valueOf(model.get("series_id")));
        StringBuilder name = new StringBuilder();
        if (serie != null) {
            Map<String, Object> brand = brand(String.valueOf(serie.get("brand_id")));
            String seriesName = decode(serie.get("name"));
            if (brand != null && !seriesName.startsWith(decode(brand.get("name")))) {
                name.append(decode(brand.get("name"))).append(' ');
            }
            name.append(seriesName).append(' ');
        }
        return name.append((long) number(model.get("year"))).append("款 ").append(decode(model.get("name"))).toString();
    }

    /** The name of a brand, series or model id (the app's car picker returns any of the three). */
    String anyName(String id) {
        if (model(id) != null) {
            return fullName(id);
        }
        Map<String, Object> row = series(id);
        if (row == null) {
            row = brand(id);
        }
        return row == null ? null : decode(row.get("name"));
    }

    /** The name people write for a brand, series or model id: the brand's or the series' own name. */
    String shortName(String id) {
        Map<String, Object> model = model(id);
        Map<String, Object> row = series(model != null ? String.valueOf(model.get("series_id")) : id);
        if (row == null) {
            row = brand(id);
        }
        return row == null ? null : decode(row.get("name"));
    }

    /** Whether the model is the car id itself, or belongs to that series or brand. */
    boolean modelMatches(String modelId, String carId) {
        if (carId == null || modelId == null) {
            return false;
        }
        if (carId.equals(modelId)) {
            return true;
        }
        Map<String, Object> model = model(modelId);
        if (model == null) {
            return false;
        }
        String seriesId = String.valueOf(model.get("series_id"));
        if (carId.equals(seriesId)) {
            return true;
        }
        Map<String, Object> serie = series(seriesId);
        return serie != null && carId.equals(String.valueOf(serie.get("brand_id")));
    }

    synchronized String cityName(int id) {
        if (areas == null) {
            areas = read(cityDb, "area");
        }
        Map<String, Object> row = byId(areas, String.valueOf(id));
        return row == null ? null : String.valueOf(row.get("area_name"));
    }

    static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
