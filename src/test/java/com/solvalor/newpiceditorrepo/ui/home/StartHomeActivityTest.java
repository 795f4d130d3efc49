/*
 * Robolectric tests of the home screen and the paths from it into the editor. start optionally
 * grants the storage permissions before building the activity; each action clicks a view and
 * drains the main looper, then the test inspects the intents the activity started. Photos come
 * from a picker answered with a content Uri, from the camera writing to a provider file, or from
 * the album screen over inserted media rows, and each path ends with the editor started with a
 * file path, an orientation and the request code. Other tests cover the store, policy and share
 * buttons, the double back press exit and how permission answers are delivered and cleared.
 */
package com.solvalor.newpiceditorrepo.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gallery.chooser.GalleryChooserFragment;
import app.home.ui.ImageFragment;
import app.home.ui.ImagePagerAdapter;
import app.home.ui.PermissionRequests;
import beauty.shop.bubble.photo.editor.R;
import com.solvalor.newpiceditorrepo.ui.AlbumActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHomeActivityTest {

    /**
     * Both storage permissions, granted together in start and reported together in answer.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    StartHomeActivity start(boolean granted) {
        // Permissions are granted before the activity is built so its setup already sees them.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        StartHomeActivity a = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        // Drains work posted during setup so pages and views are ready.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pageTap(StartHomeActivity a) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        ((ImageFragment) ((ImagePagerAdapter) pager.getAdapter()).getItem(0)).getView().findViewById(R.id.imv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File jpeg(File file, String exifOrientation) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // A 40x20 JPEG is written first; the orientation tag is added afterwards through
            // ExifInterface.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation);
        exif.saveAttributes();
        return file;
    }

    static Intent editor(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails unless the next started activity is the editor.
        assertEquals(EditActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void launcherShowsHomeWithThreePages() {
        StartHomeActivity a = start(true);
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The first page's fragment already has its view.
        assertNotNull(((ImagePagerAdapter) pager.getAdapter()).getItem(0).getView());
        for (int id : new int[]{R.id.btnCamera, R.id.btnAlbum, R.id.btnApp, R.id.btnPolicy, R.id.btnSticker, R.id.banner1, R.id.banner2, R.id.dotsIndicator})
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }

    @Test
    public void pickedPhotoOpensEditorUnderItsRequest() throws Exception {
        StartHomeActivity a = start(true);
        ShadowActivity sa = shadowOf(a);
        pageTap(a);
        // Tapping the first page's image starts a pick with request 101; the sticker button uses
        // 102 and the second banner 2041.
        assertEquals(101, sa.getNextStartedActivityForResult().requestCode);
        click(a, R.id.btnSticker);
        assertEquals(102, sa.getNextStartedActivityForResult().requestCode);
        click(a, R.id.banner2);
        assertEquals(2041, sa.getNextStartedActivityForResult().requestCode);
        click(a, R.id.banner1);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(229, pick.requestCode);
        // The first banner starts a chooser with request 229 that wraps an ACTION_GET_CONTENT
        // intent.
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());

        // The picker answers with a content Uri of a photo taken upright by a turned camera.
        File photo = jpeg(new File(a.getCacheDir(), "src.jpg"), "6");
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver returns the JPEG's bytes for that Uri.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        sa.callOnActivityResult(229, Activity.RESULT_OK, new Intent().setData(uri));
        Intent edit = editor(a);
        // The editor gets a file whose JPEG still decodes 40 wide, unrotated, while the turn is
        // passed separately as orientation 90.
        assertEquals(40, BitmapFactory.decodeFile(edit.getStringExtra("path")).getWidth());
        assertEquals(90, edit.getIntExtra("orientation", -1));
        // The pick's request code is carried to the editor.
        assertEquals(229, edit.getIntExtra("request", 0));
    }

    @Test
    public void cameraPhotoOpensEditor() throws Exception {
        StartHomeActivity a = start(true);
        click(a, R.id.btnCamera);
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(509, cam.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's output is a content Uri of the app's own file provider.
        assertEquals("beauty.shop.bubble.photo.editor.provider", out.getAuthority());
        // The camera writes its photo to the file behind that Uri, then answers without data.
        File shot = e.w.b.getPictureFile("tmppic141218.jpg", a, "", "");
        // The Uri names the same file, so the JPEG written next is what the activity reads when
        // the result arrives.
        assertEquals(shot.getName(), out.getLastPathSegment());
        // Orientation 1 is the EXIF value for an upright picture.
        jpeg(shot, "1");
        // The camera answers with no data intent, so the activity must read the file it named.
        shadowOf(a).callOnActivityResult(509, Activity.RESULT_OK, null);
        Intent edit = editor(a);
        assertEquals(40, BitmapFactory.decodeFile(edit.getStringExtra("path")).getWidth());
        assertEquals(509, edit.getIntExtra("request", 0));
    }

    @Test
    public void albumPickOpensEditor() {
        // MediaStore rows: two photos in "Camera", one in "Download", newest first.
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        // Each row holds a relative path, a file name and an orientation; DATE_MODIFIED is set to
        // the row index, so c3 is newest and c1 oldest.
        Object[][] rows = {{"DCIM/Camera/", "c1.jpg", 90}, {"Pictures/Download/", "d2.jpg", 0}, {"DCIM/Camera/", "c3.jpg", 0}};
        for (int i = 0; i < rows.length; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, (String) rows[i][0]);
            v.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, (String) rows[i][1]);
            // Rows in the same folder share a bucket id, giving two albums.
            v.put(MediaStore.Images.ImageColumns.BUCKET_ID, rows[i][0].hashCode());
            v.put(MediaStore.Images.ImageColumns.ORIENTATION, (Integer) rows[i][2]);
            v.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, i);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        StartHomeActivity a = start(true);
        click(a, R.id.btnAlbum);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GalleryChooserFragment chooser = (GalleryChooserFragment) album.getSupportFragmentManager().findFragmentByTag("galleryFragment");
        RecyclerView list = chooser.getView().findViewById(R.id.recyclerGroupAlbum);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        GridView grid = chooser.getView().findViewById(R.id.gridView);
        shadowOf(Looper.getMainLooper()).idle();
        // Album 0 holds two photos, so it is the Camera album.
        assertEquals(2, grid.getCount());
        // Item 1 is c1, the older Camera photo when the newest comes first.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent edit = editor(album);
        assertTrue(edit.getStringExtra("path").contains("DCIM/Camera/c1"));
        // The row's orientation of 90 is passed on, and the album screen finishes after starting
        // the editor.
        assertEquals(90, edit.getIntExtra("orientation", -1));
        assertTrue(album.isFinishing());
    }

    @Test
    public void moreAppsOpensStore() {
        StartHomeActivity a = start(true);
        click(a, R.id.btnApp);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog opens a market: Uri.
        assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void policyShowsPageOnlineAndToastOffline() {
        StartHomeActivity a = start(true);
        click(a, R.id.btnPolicy);
        WebView page = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webview);
        // With a network the policy dialog loads a page ending in Privacy.html.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("Privacy.html"));
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clears the last dialog so the next check only sees one shown after going offline.
        ShadowAlertDialog.reset();
        click(a, R.id.btnPolicy);
        // With no active network no dialog appears and a connection error toast is shown instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(a.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        StartHomeActivity a = start(true);
        a.onBackPressed();
        // The first press alone does not finish.
        assertFalse(a.isFinishing());
        // Moving the clock 2.1 s past the first press lets the two second window lapse, so the
        // next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // A second press inside the window finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareButtonSharesStoreLink() {
        StartHomeActivity a = start(true);
        click(a, R.id.btnShare);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the app's store id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=beauty.shop.bubble.photo.editor"));
    }

    /** The permission dialog's answer, delivered the way the system does. */
    static void answer(ShadowActivity sa, int result) {
        ShadowActivity.IntentForResult ask = sa.getNextStartedActivityForResult();
        // Request code 8 is the permission request the activity started.
        assertEquals(8, ask.requestCode);
        // Results come back in the same extras the platform uses for permission requests, one
        // entry per permission.
        sa.receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickWaitsForPermissionAndDenialDropsIt() {
        StartHomeActivity a = start(false);
        ShadowActivity sa = shadowOf(a);
        // Without permission the tap asks for it instead of starting the pick.
        pageTap(a);
        answer(sa, PackageManager.PERMISSION_DENIED);
        // After a denial no pick is started.
        assertNull(sa.getNextStartedActivityForResult());
        // The pending pick callback is a static field and is dropped after the answer, so it
        // cannot fire on a later grant.
        assertNull(PermissionRequests.pickImageCallback);

        pageTap(a);
        // The grant is in place before the answer arrives, matching what the system would report.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(sa, PackageManager.PERMISSION_GRANTED);
        // Once granted the waiting pick goes ahead with its own request code 101.
        assertEquals(101, sa.getNextStartedActivityForResult().requestCode);
        assertNull(PermissionRequests.pickImageCallback);
    }
}
