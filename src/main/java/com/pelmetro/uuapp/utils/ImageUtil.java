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
import java.io.FileInputStream;
import java.io.InputStream;

public class ImageUtil {

    /**
     * 由 file:// 或 content:// (媒体库、文档)Uri 得到图片的文件路径
     */
    public static String getImageAbsolutePath19(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                Uri u = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, u, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return uri.getPath();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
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
     * 图片类型(不带 "image/")，如 "jpeg"、"png"：先看文件头，再看扩展名
     */
    public static String getImagType(String path) {
        if (path == null) {
            return null;
        }
        byte[] b = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
            return "jpeg";
        }
        String head = n > 0 ? new String(b, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1) : "";
        if (head.startsWith("\u0089PNG")) {
            return "png";
        } else if (head.startsWith("GIF8")) {
            return "gif";
        } else if (head.startsWith("BM")) {
            return "bmp";
        } else if (head.startsWith("RIFF") && head.startsWith("WEBP", 8)) {
            return "webp";
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        return ext.equals("jpg") ? "jpeg" : ext;
    }

    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
