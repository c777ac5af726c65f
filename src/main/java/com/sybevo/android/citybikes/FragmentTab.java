/*
 * Pairs a title string with a Fragment in two mutable package-visible fields.
 */
package com.sybevo.android.citybikes;

import android.support.v4.app.Fragment;

class FragmentTab {

    String title;
    Fragment fragment;
}
