package com.norterix.udistributestore.entity;

import android.webkit.MimeTypeMap;

/** The file extension for a download's MIME type. */
public class MimeTypeHelper {

    private static final MimeTypeHelper INSTANCE = new MimeTypeHelper();

    public static MimeTypeHelper getInstance() {
        return INSTANCE;
    }

    /** "" when the type is unknown. */
    public String getExtension(String mimeType) {
        // MimeTypeMap returns null for a type it doesn't know, so callers get "" and never need a
        // null check.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return ext == null ? "" : ext;
    }
}
