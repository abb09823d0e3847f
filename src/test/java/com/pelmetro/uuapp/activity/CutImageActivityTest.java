/*
 * Runs both avatar paths of the profile screen end to end: choosing a picture from the album and
 * taking one with the camera. In each path a red JPEG is written to a file and handed back as the
 * result of the activity the profile started. The profile then opens the crop screen, and
 * cropAndUpload submits it and reads the member's wechat_photo from the stub server. The camera
 * path first registers a media-store provider, because the photo's output file goes through a
 * media scan before cropping.
 */
package com.pelmetro.uuapp.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import static com.pelmetro.uuapp.activity.PersonInfoActivityTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CutImageActivityTest extends AppTestBase {

    @Test
    public void albumPictureIsCroppedUploadedAndShown() throws Exception {
        // Storage is reported as mounted before the profile is built, so both picture paths see it
        // that way.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String token = login();
        // The profile is built through a controller rather than start(), so that the test can
        // pause it behind the crop screen and resume it afterwards.
        ActivityController<PersonInfoActivity> profile = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity info = profile.get();
        info.findViewById(R.id.layout_icon_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = picture(new File(info.getCacheDir(), "album.jpg"));
        // An ACTION_GET_CONTENT answer carries the chosen item as the result's data, so the file
        // Uri goes there.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String url = cropAndUpload(profile, token);
        // The address serves as the failure message, so a wrong upload shows what came back.
        assertTrue(url, url.startsWith(server.url() + "/pic/") && url.endsWith(".jpg"));
        profile.resume();
        // The resumed profile shows the new avatar once the image controller's text mentions the
        // uploaded address.
        waitUntil(() -> String.valueOf(info.icon.getController()).contains(url));

        // The camera's photo reaches the server as an "image/jpg" picture. Its file output is scanned by the media
        // store (targetSdk 23), which here leaves the file's address as it is.
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return out;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo provider = new ProviderInfo();
        provider.authority = MediaStore.AUTHORITY;
        media.attachInfo(info, provider);
        // The provider is registered under MediaStore's authority, so the app's media-store calls
        // resolve to the stub above.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        info.findViewById(R.id.layout_icon_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        // The camera intent names its output file in EXTRA_OUTPUT. The picture has to exist there
        // before the result, which carries no data, is delivered.
        picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String photo = cropAndUpload(profile, token);
        // A new address proves that the camera photo was uploaded separately, not that the album
        // picture was kept.
        assertTrue(photo, !photo.equals(url));
        // The uploaded file is fetched back over HTTP from the stub server to read the content
        // type it was stored with.
        assertEquals("image/jpg", new URL(photo).openConnection().getContentType());
    }

    /** A red JPEG picture written to the file. */
    private static File picture(File file) throws Exception {
        // The picture is 400 by 300 pixels of solid red, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Submits the crop screen the profile opened (the profile paused behind it); returns the avatar's new address. */
    private String cropAndUpload(ActivityController<PersonInfoActivity> profile, String token) {
        // The profile is paused before the crop screen starts, as a screen behind a new one would
        // be; the caller decides when to resume it.
        Intent crop = waitForNext(profile.get());
        profile.pause();
        CutImageActivity screen = start(CutImageActivity.class, crop);
        screen.findViewById(R.id.txtTitleRight).performClick();
        // The crop screen finishes only after its upload, so the member record is read after that
        // point.
        waitUntil(screen::isFinishing);
        return member(server, token).get("wechat_photo").getAsString();
    }
}
