/*
 * Provides the shared import routine for JSON handlers. A subclass turns the stream into a list of
 * provider operations, and this class applies them as one batch under the configured authority.
 * Parse failures, apply failures and remote failures are logged and rethrown as
 * JsonImportException, which carries a string resource id for the message.
 */
package com.sybevo.android.citybikes.json;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import com.sybevo.android.avelov.R;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public abstract class JsonBatchHandler extends ProviderJsonBase {

    public JsonBatchHandler(String authority) {
        super(authority);
    }

    public void importStream(ContentResolver resolver, InputStream stream)
            throws JsonImportException {
        try {
            // The stream is decoded as UTF-8. Parsing completes before applyBatch runs, so a parse
            // error leaves the provider unchanged.
            final ArrayList<ContentProviderOperation> operations = parseOperations(resolver, new JsonReader(
                    new InputStreamReader(stream, "UTF-8")));

            resolver.applyBatch(getAuthority(), operations);
        } catch (IOException e) {
            Log.e("JsonHandler", "An error occured while parsing JSON", e);
            throw new JsonImportException(R.string.unable_to_parse_application_data);

        } catch (OperationApplicationException e) {
            Log.e("JsonHandler", "An error occured while applying data", e);
            throw new JsonImportException(R.string.unable_to_apply_application_data);

        } catch (RemoteException e) {
            Log.e("JsonHandler", "An error occured while applying data", e);
            throw new JsonImportException(R.string.unable_to_apply_application_data);
        }
    }

    public abstract ArrayList<ContentProviderOperation> parseOperations(ContentResolver resolver, JsonReader reader)
            throws IOException;

}
