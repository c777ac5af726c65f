/*
 * Imports the bundled seed JSON resource through CityJsonHandler on a background thread, replacing
 * districts and stations in the content provider. It then reports the outcome to the host's
 * handler as an empty message, with one code for an import failure and another for success.
 */
package com.sybevo.android.citybikes.data;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.json.CityJsonHandler;
import com.sybevo.android.citybikes.json.JsonImportException;

class SeedThread extends Thread {

    final Synchronizer host;

    SeedThread(Synchronizer host) {
        this.host = host;
    }

    @Override
    public void run() {
        final Synchronizer host = this.host;

        try {
            final CityJsonHandler handler = new CityJsonHandler("com.example.android.avelov.citybikes");
            handler.importStream(host.context.getContentResolver(),
                    host.context.getResources().openRawResource(R.raw.seed));

        } catch (JsonImportException exception) {
            host.handler.sendEmptyMessage(51966);
            // Returning here keeps the success message from also being sent after a failure.
            return;
        }
        host.handler.sendEmptyMessage(48879);
    }

}
