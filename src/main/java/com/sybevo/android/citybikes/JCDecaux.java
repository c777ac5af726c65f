/*
 * Groups the Gson data classes and the Retrofit interface for a bike-station web API. A Retrofit
 * adapter built from Service turns each method into an HTTP GET. The API key and, where given, the
 * contract name go in as query parameters. Gson then fills Contract or Station objects from the
 * JSON reply, mapping snake_case keys through @SerializedName. Each endpoint has two forms: one
 * blocks and returns the parsed result, the other returns void and delivers the result to a
 * Callback.
 */
package com.sybevo.android.citybikes;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import com.google.gson.annotations.SerializedName;

/**
 * Class grouping the basic DTOs needed to deserialize the data provided by the
 * API. See the {@link Service} interface.
 * 
 */
public final class JCDecaux {

    /**
     * One contract as listed by the contracts endpoint.
     */
    public static final class Contract {

        @SerializedName("commercial_name")
        public String commercialName;

        public String name = null;

        @SerializedName("cities")
        public String[] cities;

        @SerializedName("country_code")
        public String countryCode;
    }

    /**
     * Latitude and longitude pair in the form the JSON reply uses.
     */
    public static final class Position {

        public double lat;
        public double lng;
    }

    /**
     * Each pair of same-named methods hits the same path: the first runs on the calling thread and
     * returns the parsed body, the second returns at once and hands the result to the callback.
     */
    public interface Service {

        @GET("/stations")
        public List<Station> stations(@Query("apiKey") String apiKey);

        @GET("/stations")
        public void stations(@Query("apiKey") String apiKey, Callback<List<Station>> callback);

        @GET("/stations")
        public List<Station> stationsForContract(@Query("apiKey") String apiKey,
                @Query("contract") String contractName);

        @GET("/stations")
        public void stationsForContract(@Query("apiKey") String apiKey,
                @Query("contract") String contractName, Callback<List<Station>> callback);

        /**
         * The number fills the {stationNumber} path segment while the key and contract go in the
         * query string, e.g. number 42 requests /stations/42 with apiKey and contract as
         * parameters.
         */
        @GET("/stations/{stationNumber}")
        public Station stationInfo(@Query("apiKey") String apiKey,
                @Path("stationNumber") long number, @Query("contract") String contractName);

        @GET("/stations/{stationNumber}")
        public void stationInfo(@Query("apiKey") String apiKey,
                @Path("stationNumber") long number, @Query("contract") String contractName,
                Callback<Station> callback);

        @GET("/contracts")
        public List<Contract> contracts(@Query("apiKey") String apiKey);

        @GET("/contracts")
        public void contracts(@Query("apiKey") String apiKey, Callback<List<Contract>> callback);
    }

    /**
     * One station's stand and bike counts as Gson builds them from a stations reply.
     */
    public static final class Station {

        public static final String STATUS_OPEN = "OPEN";
        public static final String STATUS_CLOSED = "CLOSED";

        public long number;

        /**
         * Raw status text as sent; the two constants above give the values defined here.
         */
        public String status;

        @SerializedName("bike_stands")
        public int bikeStands;

        @SerializedName("available_bike_stands")
        public int availableBikeStands;

        @SerializedName("available_bikes")
        public int availableBikes;

        public boolean bonus;
        public boolean banking;

        /**
         * Kept as the raw number from the reply; no unit conversion happens in this class.
         */
        @SerializedName("last_update")
        public long lastUpdate;
    }

    /**
     * Basic interface containing various status constants
     */
    public interface Status {

        /**
         * Plain HTTP status codes, for comparing against the status of a failed response.
         */
        public static final int INTERNAL_SERVER_ERROR = 500;

        public static final int NOT_FOUND = 404;
    }
}
