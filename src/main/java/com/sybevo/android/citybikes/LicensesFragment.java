/*
 * Shows a bundled HTML licenses page in a WebView and keeps that WebView in step with the
 * fragment's lifecycle. The view is looked up in onViewCreated and the page is loaded in
 * onActivityCreated, which runs later. The WebView is paused and resumed with the fragment and
 * destroyed together with the fragment's view.
 */
package com.sybevo.android.citybikes;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.ui.BaseFragment;

/**
 * @see LicensesActivity
 * 
 */
public class LicensesFragment extends BaseFragment<Void> {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is only valid while the view
     * exists.
     */
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.licenses_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.web_view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API 11, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the WebView's resources; the field is then cleared so the fragment holds no
        // destroyed view until the next onViewCreated.
        webView.destroy();
        webView = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.loadUrl("file:///android_asset/licenses.html");
    }
}
