/*
 * Checked exception that carries only a string resource id. getMessage stays null, so callers must
 * read getMessageResId instead.
 */
package com.sybevo.android.citybikes.json;

public class JsonImportException extends Exception {

    private int messageResId;

    public JsonImportException(int messageResId) {
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
