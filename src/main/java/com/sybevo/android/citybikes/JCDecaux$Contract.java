package com.sybevo.android.citybikes;

import com.google.gson.annotations.SerializedName;

public final class JCDecaux$Contract {

        @SerializedName("commercial_name")
        public String commercialName;

        /**
         * Filled from the JSON key "name"; stays null when the key is absent.
         */
        public String name = null;

        @SerializedName("cities")
        public String[] cities;

        @SerializedName("country_code")
        public String countryCode;
    }
