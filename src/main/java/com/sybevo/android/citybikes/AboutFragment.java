/*
 * Inflates the about screen and sends clicks on its three buttons to one listener, which is built
 * with this fragment.
 */
package com.sybevo.android.citybikes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.ui.BaseFragment;

/**
 * @see AboutActivity
 * 
 */
public class AboutFragment extends BaseFragment<Void> {

    /**
     * Built once when the fragment is constructed and shared by all three buttons, so it has to
     * handle every one of them.
     */
    private View.OnClickListener clickListener = new AboutClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.about_fragment, container, false);

        view.findViewById(R.id.btn_follow_me).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_send_feedback).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_rate_app).setOnClickListener(clickListener);

        return view;
    }
}
