package com.sybevo.android.citybikes;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Each endpoint comes in two forms: the one returning a value blocks the calling thread, and the
 * void one with a Callback runs asynchronously.
 */
public interface JCDecaux$Service {

        /**
         * The API key is sent as a query parameter on every call.
         */
        @GET("/stations")
        public List<JCDecaux$Station> stations(@Query("apiKey") String apiKey);

        @GET("/stations")
        public void stations(@Query("apiKey") String apiKey, Callback<List<JCDecaux$Station>> callback);

        @GET("/stations")
        public List<JCDecaux$Station> stationsForContract(@Query("apiKey") String apiKey,
                @Query("contract") String contractName);

        @GET("/stations")
        public void stationsForContract(@Query("apiKey") String apiKey,
                @Query("contract") String contractName, Callback<List<JCDecaux$Station>> callback);

        /**
         * The station number goes in the path; the contract name is still needed as a query
         * parameter.
         */
        @GET("/stations/{stationNumber}")
        public JCDecaux$Station stationInfo(@Query("apiKey") String apiKey,
                @Path("stationNumber") long number, @Query("contract") String contractName);

        @GET("/stations/{stationNumber}")
        public void stationInfo(@Query("apiKey") String apiKey,
                @Path("stationNumber") long number, @Query("contract") String contractName,
                Callback<JCDecaux$Station> callback);

        @GET("/contracts")
        public List<JCDecaux$Contract> contracts(@Query("apiKey") String apiKey);

        @GET("/contracts")
        public void contracts(@Query("apiKey") String apiKey, Callback<List<JCDecaux$Contract>> callback);
    }
