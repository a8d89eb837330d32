package com.priritro.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import GarroNia.OPEN_BRACE.Formatters;

/**
 * The station presets in the app's default preferences (key "station_list", all bands in one
 * list, as RadioService keeps them), lists per band ("FM", "AM" by Formatters.formatFreq), the
 * favourites, and the .json export/import in the shape of ImportExportStationList.
 */
public class RadioSharedPreferences {
    public static final String KEY_STATIONS = "station_list";
    public static final String KEY_FAVORITES = "station_list_FAV";

    public final Context context;
    public final SharedPreferences preferences;
    public final Gson gson = new Gson();

    public RadioSharedPreferences(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The bundled default list (assets/stations_default.json). */
    public static final class StationListBundle {
        @SerializedName("favorites")
        public Stations favorites;
        @SerializedName("FM")
        public Stations fmStations;
        @SerializedName("AM")
        public Stations amStations;
    }

    /**
     * Gson shape for importing and exporting stations: one list per band plus an index map. The JSON
     * keys are the annotation strings, and fields are set only through the constructor.
     */
    static class ImportExportStationList {
        @com.google.gson.annotations.SerializedName("FM")
        final Stations FM;
        @com.google.gson.annotations.SerializedName("FM2")
        final Stations FM2;
        @com.google.gson.annotations.SerializedName("FM3")
        final Stations FM3;
        @com.google.gson.annotations.SerializedName("AM")
        final Stations AM;
        @com.google.gson.annotations.SerializedName("indexes")
        final HashMap<String, Integer> indexes;

        public ImportExportStationList(HashMap<String, Integer> indexes, Stations FM,Stations FM2,Stations FM3, Stations AM) {
            this.indexes = indexes;
            this.FM = FM;
            this.FM2 = FM2;
            this.FM3 = FM3;
            this.AM = AM;
        }
    }

    public Stations loadStations() {
        Stations stations = gson.fromJson(preferences.getString(KEY_STATIONS, "[]"), Stations.class);
        return stations != null ? stations : new Stations();
    }

    public void saveStations(List<Station> stations) {
        for (Station s : stations) if (s.uuid == null) s.uuid = UUID.randomUUID().toString();
        preferences.edit().putString(KEY_STATIONS, gson.toJson(stations)).commit();
    }

    /** Replaces the stations of one band list ("FM" or "AM") and keeps the others; no list changes nothing. */
    public void saveStationList(String name, List<Station> list) {
        if (list == null) return;
        Stations all = loadStations();
        all.removeIf(s -> Formatters.formatFreq(s.freqRangeId).equals(name));
        all.addAll(list);
        saveStations(all);
    }

    public void saveFavorites(List<Station> favorites) {
        preferences.edit().putString(KEY_FAVORITES, gson.toJson(favorites != null ? favorites : new Stations())).commit();
    }

    /** Writes the list as {FM, FM2, FM3, AM, indexes}; indexes hold the current station per band. */
    public void exportStationList(File file, List<Station> stations, Station current) throws IOException {
        Stations fm = new Stations();
        Stations am = new Stations();
        for (Station s : stations) (Formatters.formatFreq(s.freqRangeId).equals("AM") ? am : fm).add(s);
        HashMap<String, Integer> indexes = new HashMap<>();
        indexes.put("FM", fm.indexOf(current));
        indexes.put("AM", am.indexOf(current));
        try (Writer out = new FileWriter(file)) {
            gson.toJson(new ImportExportStationList(indexes, fm, new Stations(), new Stations(), am), out);
        }
    }

    /** Reads a list written by exportStationList: FM, FM2, FM3 then AM. */
    public Stations importStationList(File file) throws IOException {
        ImportExportStationList list;
        try (Reader in = new FileReader(file)) {
            list = gson.fromJson(in, ImportExportStationList.class);
        } catch (RuntimeException e) {
            throw new IOException("not a station list: " + file, e);
        }
        if (list == null) throw new IOException("empty station list: " + file);
        Stations all = new Stations();
        for (Stations band : new Stations[]{list.FM, list.FM2, list.FM3, list.AM}) if (band != null) all.addAll(band);
        return all;
    }
}
