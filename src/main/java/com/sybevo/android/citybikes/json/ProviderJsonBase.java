/*
 * Holds the content provider authority that a handler applies its batch to, fixed at construction.
 */
package com.sybevo.android.citybikes.json;

public abstract class ProviderJsonBase {

    private String authority;

    public ProviderJsonBase(String authority) {
        this.authority = authority;
    }

    public String getAuthority() {
        return authority;
    }

}
