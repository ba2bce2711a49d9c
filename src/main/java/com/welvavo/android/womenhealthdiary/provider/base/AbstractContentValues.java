package com.welvavo.android.womenhealthdiary.provider.base;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Base of the table content value wrappers: subclasses fill mContentValues and name their uri().
 */
public abstract class AbstractContentValues {
    protected final ContentValues mContentValues = new ContentValues();

    public abstract Uri uri();

    /**
     * The values object itself, not a copy.
     */
    public ContentValues values() {
        return mContentValues;
    }
}
