package com.sybevo.android.citybikes;

import com.google.gson.annotations.SerializedName;

public final class JCDecaux$Station {

        /**
         * Possible values of the status field.
         */
        public static final String STATUS_OPEN = "OPEN";
        public static final String STATUS_CLOSED = "CLOSED";

        public long number;

        public String status;

        @SerializedName("bike_stands")
        public int bikeStands;

        @SerializedName("available_bike_stands")
        public int availableBikeStands;

        @SerializedName("available_bikes")
        public int availableBikes;

        public boolean bonus;
        public boolean banking;

        @SerializedName("last_update")
        public long lastUpdate;
    }
