package com.priritro.radio;

import java.util.HashMap;

/**
 * Gson shape for importing and exporting stations: one list per band plus an index map. The JSON
 * keys are the annotation strings, and fields are set only through the constructor.
 */
class RadioSharedPreferences$ImportExportStationList {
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

      public RadioSharedPreferences$ImportExportStationList(HashMap<String, Integer> indexes, Stations FM,Stations FM2,Stations FM3, Stations AM) {
            this.indexes = indexes;
            this.FM = FM;
            this.FM2 = FM2;
            this.FM3 = FM3;
            this.AM = AM;
      }
}
