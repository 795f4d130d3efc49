/*
 * Holds the pending permission requests as static slots, one for each request code handled in
 * BaseMediaActivity, plus the permission lists that the pick and camera paths check. A slot is
 * filled before requestPermissions and cleared when the result arrives, so at most one request of
 * each kind waits at a time.
 */
package app.home.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;

public final class PermissionRequests {

    public static GrantableRequest albumCallback, cropCallback, saveCallback, shareCallback, editCallback, filterCallback, stickerCallback,
            pickImageCallback, galleryCallback, cameraCallback;

    /**
     * Both lists name the same two storage permissions, and hasSelfPermissions passes only when
     * all of them are granted.
     */
    public static final String[] pickPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] cameraPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Deferred image pick: grant() calls pickImage on the target with the saved code and activity.
     */
    public static final class PickRequest implements GrantableRequest {

        public final WeakReference<BaseMediaActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        /**
         * target is held weakly, so grant() does nothing once that activity has been collected.
         */
        public PickRequest(BaseMediaActivity target, int requestCode, Activity activity) {
            activityRef = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            final BaseMediaActivity activity = activityRef.get();
            if (activity == null) return;
            activity.pickImage(requestCode, this.activity);
        }
    }

    /**
     * Same weak hold as PickRequest, but grant() calls captureImage instead.
     */
    public static final class CameraRequest implements GrantableRequest {

        public final WeakReference<BaseMediaActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public CameraRequest(BaseMediaActivity target, int requestCode, Activity activity) {
            activityRef = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            final BaseMediaActivity activity = activityRef.get();
            if (activity == null) return;
            activity.captureImage(requestCode, this.activity);
        }
    }
}
