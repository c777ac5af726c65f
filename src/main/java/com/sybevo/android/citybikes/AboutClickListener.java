/*
 * Sends clicks from the about screen's buttons to outside apps: a web page, an email app chooser,
 * or the store listing for this package. Each case builds an Intent and passes it to the
 * fragment's startIntent, so the fragment controls how the launch happens.
 */
package com.sybevo.android.citybikes;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sybevo.android.avelov.R;

class AboutClickListener implements View.OnClickListener {

    private final AboutFragment fragment;

    AboutClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Intent intent;
        // A view with any other id matches no case, so its click does nothing.
        switch (v.getId()) {
            case R.id.btn_follow_me:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://twitter.com/intent/user?user_id=00000000"));
                fragment.startIntent(intent);
                break;
            case R.id.btn_send_feedback:
                // The mailto URI holds the recipient and a subject built from a format string
                // filled with the app name. The chooser then lets the user pick which email app
                // handles the SENDTO intent.
                final Uri emailUri = Uri.parse(String.format("mailto:%s?subject=%s",
                        fragment.getString(R.string.cyril_mottier_email),
                        fragment.getString(R.string.review_app_subject,
                                fragment.getString(R.string.config_app_name))));
                intent = new Intent(Intent.ACTION_SENDTO, emailUri);
                fragment.startIntent(Intent.createChooser(intent,
                        fragment.getString(R.string.send_email_with)));
                break;
            case R.id.btn_rate_app:
                final String packageName = fragment.getActivity().getPackageName();
                // The store link opens only when the package name is non-empty; otherwise the
                // click does nothing.
                if (!TextUtils.isEmpty(packageName)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    fragment.startIntent(intent);
                }
                break;
        }
    }
}
