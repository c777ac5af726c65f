package com.sybevo.android.citybikes;

/**
 * Class grouping the basic DTOs needed to deserialize the data provided by the
 * API. See the {@link JCDecaux$Service} interface.
 * 
 */
public final class JCDecaux {
}
