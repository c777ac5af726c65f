package com.sybevo.android.citybikes;

/**
     * Basic interface containing various status constants
     */
    public interface JCDecaux$Status {

        /**
         * Standard HTTP status codes.
         */
        public static final int INTERNAL_SERVER__ERROR = 500;

        public static final int NOT_FOUND = 404;
    }
