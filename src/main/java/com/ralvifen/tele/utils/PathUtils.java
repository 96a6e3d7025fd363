package com.ralvifen.tele.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;

import cn.hutool.core.io.FileUtil;

public class PathUtils {

    /**
     * The file a uri stands for. A content uri names no file, so its bytes are copied into the
     * cache folder under the name the provider shows (the extension tells the document type).
     * Throws when the uri cannot be read.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "import";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = new File(cursor.getString(0)).getName();
            }
        }
        File file = new File(context.getCacheDir(), name);
        FileUtil.writeFromStream(context.getContentResolver().openInputStream(uri), file);
        return file.getPath();
    }
}
