/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): what the platform publishes for apps in the
 * field, and the checks that offer it. Nothing is published by default; a run publishes through system properties:
 *   stub.update.version, stub.update.apk     a newer app version and its package file (/version_update)
 *   stub.carlib.version, stub.carlib.sql     a newer car library: a file of SQL increments, one statement a line,
 *                                            at most one for each of car_brand, car_series, car_model;
 *                                            enc('NAME') in it stands for NAME as the library stores names
 *                                            (/ucenter/db_timely_update)
 *   stub.logo.version, stub.logo.zip         a newer zip of brand logos (/carapp/carModel)
 * The files are served under /publish/.
 */
package com.zalremex.server;

import com.zalremex.server.ApiServer.RawReply;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class PublishApi {

    private final ApiServer server;

    PublishApi(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.open("/version_update", r -> {
            String published = System.getProperty("stub.update.version");
            boolean newer = isNewer(published, r.get("ver")) && file("stub.update.apk") != null;
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("result", newer ? 1 : 0);
            bean.put("v", newer ? published : r.get("ver"));
            bean.put("url", newer ? server.url("/publish/chechong-" + published + ".apk") : "");
            bean.put("content", "");
            bean.put("must", 0);
            return bean;
        });
        server.open("/ucenter/db_timely_update", r -> {
            String published = System.getProperty("stub.carlib.version");
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            String shipped = server.carLibrary.version();
            bean.put("version", shipped == null ? r.get("version") : shipped);
            bean.put("url", "");
            bean.put("m", "");
            bean.put("brand_sql", "");
            bean.put("series_sql", "");
            bean.put("simple_sql", "");
            File sql = file("stub.carlib.sql");
            if (isNewer(published, r.get("version")) && sql != null) {
                bean.put("version", published);
                for (String line : read(sql).split("\n")) {
                    String statement = line.trim();
                    String table = statement.toLowerCase().contains("car_brand") ? "brand_sql"
                            : statement.toLowerCase().contains("car_series") ? "series_sql"
                            : statement.toLowerCase().contains("car_model") ? "simple_sql" : null;
                    if (table != null && !statement.startsWith("--")) {
                        // the app reads each increment through its NameTranslator, as the names in series.db
                        java.util.regex.Matcher m = java.util.regex.Pattern.compile("enc\\('([^']*)'\\)").matcher(statement);
                        StringBuffer encoded = new StringBuffer();
                        while (m.find()) {
                            m.appendReplacement(encoded, "'" + server.carLibrary.codec().encrypt(m.group(1)) + "'");
                        }
                        bean.put(table, server.carLibrary.codec().encrypt(m.appendTail(encoded).toString()));
                    }
                }
            }
            return bean;
        });
        server.open("/carapp/carModel", r -> {
            String published = System.getProperty("stub.logo.version");
            boolean newer = isNewer(published, r.get("c")) && file("stub.logo.zip") != null;
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("s", newer ? 1 : 0);
            bean.put("ip", "");
            bean.put("u", newer ? server.url("/publish/logo-" + published + ".zip") : "");
            bean.put("c", newer ? published : r.get("c"));
            bean.put("m", newer ? file("stub.logo.zip").length() / 1024 + "K" : "");
            return bean;
        });
        server.open("/publish/", r -> {
            String name = r.path.substring("/publish/".length());
            File file = name.equals("chechong-" + System.getProperty("stub.update.version") + ".apk") ? file("stub.update.apk")
                    : name.equals("logo-" + System.getProperty("stub.logo.version") + ".zip") ? file("stub.logo.zip") : null;
            return file == null ? null : new RawReply(name.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "application/zip", MarketApi.readFile(file));
        });
    }

    private static File file(String property) {
        String path = System.getProperty(property);
        return path == null || !new File(path).isFile() ? null : new File(path);
    }

    private static String read(File file) {
        return new String(MarketApi.readFile(file), StandardCharsets.UTF_8);
    }

    /** Whether the published version (dotted numbers) is above the one the app has; an empty one is below all. */
    static boolean isNewer(String published, String have) {
        if (published == null || published.isEmpty()) {
            return false;
        }
        String[] a = published.split("\\."), b = have == null || have.isEmpty() ? new String[0] : have.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? MarketApi.parseInt(a[i]) : 0, y = i < b.length ? MarketApi.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
