package com.sybevo.android.res;

import com.sybevo.android.avelov.R;

/**
 * Attribute arrays for obtainStyledAttributes, one per custom view. Each array is in the index
 * order its view reads and, as obtainStyledAttributes needs, in ascending id order: aapt numbers
 * the attrs in their order of declaration in res/values/attrs.xml, which follows these arrays.
 */
public final class Styleables {

    public static final int[] StatefulView = {
            R.attr.emptyTitle, R.attr.emptySubtitle, R.attr.emptyImage,
            R.attr.errorTitle, R.attr.errorSubtitle, R.attr.errorImage,
            R.attr.loadingText
    };

    public static final int[] StationListItemView = {
            R.attr.titleStyle, R.attr.subtitleStyle, R.attr.highlightColor,
            R.attr.itemTitle, R.attr.itemSubtitle
    };

    public static final int[] HeadedListItemView = {
            R.attr.dividerDrawable, R.attr.dividerHeight
    };

    public static final int[] HeaderListItemView = {
            R.attr.dividerDrawable, R.attr.dividerHeight, R.attr.headerText
    };

    public static final int[] AvailabilityView = {
            R.attr.countText, R.attr.countTextSize, R.attr.countTextColor,
            R.attr.descriptionText, R.attr.descriptionTextSize, R.attr.descriptionTextColor,
            R.attr.image, R.attr.imageAndTextsSpacing, R.attr.textsSpacing
    };

    private Styleables() {
    }
}
