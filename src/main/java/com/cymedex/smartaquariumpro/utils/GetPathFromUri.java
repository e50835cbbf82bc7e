/*
 * Resolves a picked file's Uri to a filesystem path by trying the cases in order: a file Uri, then
 * a documents-provider Uri chosen by its authority, then any other content Uri read through its
 * DATA column. Anything else gives null. dataColumn runs the content-resolver query for the
 * content cases and turns a missing row or a query error into null.
 */
package com.cymedex.smartaquariumpro.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path of a picked file's Uri (file, media store or documents Uri), or null.
 */
public class GetPathFromUri {

    public static String getPath(Context context, Uri uri) {
        // For a file Uri, the Uri's path is already the file path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "type:rest", so split[1] is the part after the colon; for
            // example, "primary:DCIM/a.jpg" gives DCIM/a.jpg under external storage.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                case "com.android.providers.downloads.documents":
                    String id = DocumentsContract.getDocumentId(uri);
                    // A "raw:" id carries the path after its four-character prefix, so
                    // "raw:/storage/x.pdf" gives /storage/x.pdf.
                    if (id.startsWith("raw:")) {
                        return id.substring(4);
                    }
                    // Otherwise the last part of the id is read as a numeric download id and
                    // looked up in public downloads; a non-numeric id gives null.
                    try {
                        return dataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.parseLong(split[split.length - 1])), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // The part after the colon is matched as _id in the external images table, so
                    // "image:42" queries _id=42.
                    return dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return dataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        // Only the DATA column is requested, so it sits at index 0. try-with-resources closes the
        // cursor, and a null cursor falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
