/*
 * Resolves an image Uri to a file path, takes an image type from a path's extension, and encodes a
 * Bitmap as Base64 JPEG text. getImageAbsolutePath19 picks a strategy by Uri kind and hands every
 * content query to getDataColumn, which reads the DATA column of the first matching row.
 */
package com.pelmetro.uuapp.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * 由 file:// 或 content:// (媒体库、文档)Uri 得到图片的文件路径
     */
    public static String getImageAbsolutePath19(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document ids have the form "type:id". For external-storage documents, the part after the
        // colon is a path under the external storage root, so "primary:DCIM/a.jpg" becomes
        // "<external storage>/DCIM/a.jpg".
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // For downloads, the whole document id is parsed as a numeric row id and appended
                // to the public downloads Uri; a non-numeric id throws NumberFormatException.
                Uri u = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, u, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media documents are looked up in the external images table by the id after the
                // colon; the type before the colon is not used.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        }
        // Any other content Uri, document or not, is queried directly; remaining schemes such as
        // file return the Uri's path unchanged.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return uri.getPath();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Projects only the DATA column. No row, a null cursor or any exception yields null,
            // and the finally block closes the cursor on every path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 图片类型(不带 "image/")：文件路径的扩展名，小写，如 "jpg"、"png"
     */
    public static String getImagType(String path) {
        if (path == null) {
            return null;
        }
        // Everything after the last dot is lowercased, so "/a/b.JPG" gives "jpg"; a path with no
        // dot comes back whole in lowercase, because lastIndexOf returns -1.
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    }

    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always compresses to JPEG at quality 90, whatever the source format, and encodes without
        // line breaks so the result is a single line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
