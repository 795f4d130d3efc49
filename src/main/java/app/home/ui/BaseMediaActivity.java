/*
 * Base screen for the photo flows: it launches the camera, the image picker, the album, the editor
 * and the store, and asks for runtime permissions first where they are needed. A request that
 * lacks permission stores a GrantableRequest in its static slot of PermissionRequests and then
 * calls ActivityCompat.requestPermissions with that slot's code. onRequestPermissionsResult reads
 * the slot by code, runs it on grant and clears it. The pick path uses code 8 and the camera path
 * code 10, so the codes passed to requestPermissions and the switch cases must stay in step.
 */
package app.home.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.AlbumActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import shared.action.ActionGate;

import java.io.File;

/**
 * Abstract, so each screen subclasses it; HomePagerActivity passes a StartHomeActivity wherever a
 * BaseMediaActivity is expected.
 */
public abstract class BaseMediaActivity extends AppCompatActivity {

    /**
     * True from a first back press until the delayed Runnable in onBackPressed resets it.
     */
    public boolean backPressed = false;

    /**
     * Static, so the caller names the activity that serves both as permission context and as
     * capture target. With the permissions held it captures at once. Otherwise it parks the
     * request in cameraCallback and asks with code 10, and captureImage runs later from
     * onRequestPermissionsResult.
     */
    public static void requestCamera(BaseMediaActivity activity, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(activity, PermissionRequests.cameraPermissions)) activity.captureImage(requestCode, activity);
        else {
            // A new request replaces any pending one, so only the latest camera request can fire.
            PermissionRequests.cameraCallback = new PermissionRequests.CameraRequest(activity, requestCode, activity);
            ActivityCompat.requestPermissions(activity, PermissionRequests.cameraPermissions, 10);
        }
    }

    // A second back press within two seconds leaves the screen.
    @Override
    public void onBackPressed() {
        if (backPressed) super.onBackPressed();
        else {
            backPressed = true;
            Toast.makeText(this, getApplicationContext().getResources().getString(R.string.please_click_back_to_exit), Toast.LENGTH_SHORT).show();
            // new Handler() binds to the calling thread's looper and posts the reset 2000 ms
            // later. A second press at 1.5 s exits; one at 2.5 s shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() { backPressed = false; }
            }, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case runs its stored callback only when PermissionUtils.verifyPermissions(grantResults) returns true, then
        // clears the static field either way. A denied or old request can therefore never fire on
        // a later result. Case 0 stores no callback and clears nothing.
        switch (requestCode) {
            case 0: {
                PermissionUtils.verifyPermissions(grantResults);
                break;
            }
            case 1: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest albumCallback = PermissionRequests.albumCallback;
                    // The null check covers a result that arrives when nothing is stored in the
                    // slot.
                    if (albumCallback != null) albumCallback.grant();
                }
                PermissionRequests.albumCallback = null;
                break;
            }
            case 2: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest cropCallback = PermissionRequests.cropCallback;
                    if (cropCallback != null) cropCallback.grant();
                }
                PermissionRequests.cropCallback = null;
                break;
            }
            case 3: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest saveCallback = PermissionRequests.saveCallback;
                    if (saveCallback != null) saveCallback.grant();
                }
                PermissionRequests.saveCallback = null;
                break;
            }
            case 4: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest shareCallback = PermissionRequests.shareCallback;
                    if (shareCallback != null) shareCallback.grant();
                }
                PermissionRequests.shareCallback = null;
                break;
            }
            case 5: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest editCallback = PermissionRequests.editCallback;
                    if (editCallback != null) editCallback.grant();
                }
                PermissionRequests.editCallback = null;
                break;
            }
            case 6: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest filterCallback = PermissionRequests.filterCallback;
                    if (filterCallback != null) filterCallback.grant();
                }
                PermissionRequests.filterCallback = null;
                break;
            }
            case 7: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest stickerCallback = PermissionRequests.stickerCallback;
                    if (stickerCallback != null) stickerCallback.grant();
                }
                PermissionRequests.stickerCallback = null;
                break;
            }

            // Code 8 is the one requestPickImage passes, so the stored PickRequest then calls
            // pickImage.
            case 8: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest pickImageCallback = PermissionRequests.pickImageCallback;
                    if (pickImageCallback != null) pickImageCallback.grant();
                }
                PermissionRequests.pickImageCallback = null;
                break;
            }

            case 9: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest galleryCallback = PermissionRequests.galleryCallback;
                    if (galleryCallback != null) galleryCallback.grant();
                }
                PermissionRequests.galleryCallback = null;
                break;
            }

            case 10: {
                // Code 10 is the one requestCamera passes, so the stored CameraRequest then calls
                // captureImage.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    final GrantableRequest cameraCallback = PermissionRequests.cameraCallback;
                    if (cameraCallback != null) cameraCallback.grant();
                }
                PermissionRequests.cameraCallback = null;
                break;
            }
        }
    }

    /**
     * Tries the market: URI first, which needs a store app to handle it. On
     * ActivityNotFoundException it falls back to the web search page, and if that also fails
     * nothing is shown. The dialog and which parameters match the dialog click listener shape, so
     * HomePagerActivity can pass this method as a lambda.
     */
    public void openPlayStore(Activity activity, DialogInterface dialog, int which) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:SampleStudio"));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio"));
                activity.startActivity(intent2);
            } catch (Exception ignored) {}
        }
    }

    public static void openAlbum(Activity activity) { activity.startActivity(new Intent(activity, AlbumActivity.class)); }

    /**
     * Opens a system chooser for any image type, and the picked image returns to the activity's
     * onActivityResult with requestCode. With no app able to pick, a toast is shown instead.
     */
    public void pickImage(int requestCode, Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The permission check runs inside the block handed to ActionGate.run. With pickPermissions
     * held it picks right away. Otherwise it parks a PickRequest and asks with code 8, which
     * onRequestPermissionsResult maps back to pickImage.
     */
    public void requestPickImage(final int requestCode, final BaseMediaActivity activity) {
        ActionGate.run(activity, () -> {
            if (PermissionUtils.hasSelfPermissions(activity, PermissionRequests.pickPermissions)) activity.pickImage(requestCode, activity);
            else {
                PermissionRequests.pickImageCallback = new PermissionRequests.PickRequest(activity, requestCode, activity);
                ActivityCompat.requestPermissions(activity, PermissionRequests.pickPermissions, 8);
            }
        });
    }

    /**
     * EditActivity receives the values as extras under the exact keys path, orientation and
     * request.
     */
    public void openEditor(Activity activity, String path, int orientation, int request) {
        final Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientation", orientation);
        intent.putExtra("request", request);
        activity.startActivity(intent);
    }

    /**
     * Every capture targets the same file name, tmppic141218.jpg. A device with no camera app gets
     * the No camera toast.
     */
    public void captureImage(int requestCode, Activity activity) {
        File lastImageFile;
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String filename = "tmppic141218.jpg";
            // From API 24 the file comes from e.w.b.getPictureFile; older versions write to the external
            // storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Grants the camera app read access to content URIs carried by the intent.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                lastImageFile = e.w.b.getPictureFile(filename, activity, "", "");
            } else lastImageFile = new File(Environment.getExternalStorageDirectory(), filename);
            // output is the key that MediaStore.EXTRA_OUTPUT stands for, so the camera writes the
            // full image to this URI.
            intent.putExtra("output", e.w.b.getShareableUri(activity, lastImageFile, false));
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) { Toast.makeText(activity, "No camera", Toast.LENGTH_LONG).show(); }
    }

    /**
     * Shares, through a chooser, a text link to the store details page whose id is this app's
     * package name.
     */
    public void shareApp(View view) {
        String appLink = "Link app: https://play.google.com/store/apps/details?id="
                + getApplicationContext().getPackageName();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, appLink);

        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
    }
}
