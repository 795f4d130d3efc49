/*
 * Robolectric tests of the editor screen as a whole, opened on a 1500x1000 red/blue picture that
 * the editor scales down to 1000x666. They check the preview and menus, undo and redo over bitmaps
 * pushed with applyBitmap, the cancel confirmation, saving a PNG with the share screen that
 * follows, and the resize dialog with its linked width and height fields. Menu taps go through
 * tap, which scrolls a recycler so the row exists before clicking it and drains the main looper
 * after each step. Request 213 instead of 0 opens the resize dialog at once and saves or finishes
 * as soon as it is answered.
 */
package com.solvalor.newpiceditorrepo.ui.edit;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.halves;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.ui.ToolHost;
import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;
import com.solvalor.newpiceditorrepo.ui.share.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import app.photo.editor.util.Constants;
import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditActivityTest {

    @Before
    public void setUp() {
        // The save root of this test's device, as a fresh process would compute it.
        Constants.ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The editor opened on a 1500x1000 PNG, red left half, blue right half. */
    private static EditActivity open(int request) throws Exception {
        return ToolHost.open(halves(1500, 1000, Color.RED, Color.BLUE), request);
    }

    private static void tap(RecyclerView list, int position) {
        // A recycler only has view holders for rows that are laid out; without the scroll a far
        // row such as 10 yields null.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Drains the main looper so the click's effects, such as a shown dialog, exist before the
        // test checks them.
        idle();
    }

    private static void assertRedBlue(Bitmap bitmap, int width, int height) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        // Samples at 10% and 90% of the width on the middle row, e.g. (15, 50) and (135, 50) for
        // 150x100, well inside each half.
        assertEquals(Color.RED, bitmap.getPixel(width / 10, height / 2));
        assertEquals(Color.BLUE, bitmap.getPixel(width * 9 / 10, height / 2));
    }

    private static EditText field(AlertDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static String savedAndShared(EditActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Saving ends by starting the share screen and finishing the editor; the saved file's path
        // travels in the KEY_CHOOSE extra.
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return started.getStringExtra("KEY_CHOOSE");
    }

    @Test
    public void opensPictureCappedInPreviewWithMenus() throws Exception {
        EditActivity activity = open(0);

        // The 1500 px long side is capped at 1000: 1000 * 1000 / 1500 = 666.7, truncated to 666.
        assertRedBlue(activity.currentBitmap, 1000, 666);
        Bitmap shown = ((BitmapDrawable) activity.cropView.getCropImageView().getDrawable()).getBitmap();
        assertTrue(shown.sameAs(activity.currentBitmap));
        assertEquals(activity.cropView, activity.mainEditorView.getChildAt(0));
        assertEquals(11, activity.menuRecycler.getAdapter().getItemCount());
        // The animation's composition arrives later, so the test polls up to 250 times 20 ms,
        // about five seconds, draining the looper each time.
        for (int i = 0; i < 250 && activity.loadingAnimation.getComposition() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(activity.loadingAnimation.getComposition());

        // Row 10 of the main menu is Tools; row 10 of the tools list then opens the resize dialog
        // and hides the tools card.
        tap(activity.menuRecycler, 10);
        assertEquals("Tools", activity.mainMenuItems.get(10).name);
        assertEquals(View.VISIBLE, activity.toolsCard.getVisibility());
        tap(activity.toolsRecycler, 10);
        assertEquals(View.GONE, activity.toolsCard.getVisibility());
        assertNotNull(field(ShadowAlertDialog.getLatestAlertDialog(), R.id.edtWidth));
    }

    @Test
    public void undoAndRedoWalkTheAppliedResults() throws Exception {
        EditActivity activity = open(0);
        activity.applyBitmap(halves(40, 30, Color.GREEN, Color.GREEN));
        activity.applyBitmap(halves(40, 30, Color.YELLOW, Color.YELLOW));
        // After two applies the undo mask is hidden, as there are steps to undo, while the redo
        // mask shows.
        assertEquals(View.INVISIBLE, activity.maskUndoView.getVisibility());
        assertEquals(View.VISIBLE, activity.maskRedoView.getVisibility());

        activity.undoButton.performClick();
        assertEquals(Color.GREEN, activity.currentBitmap.getPixel(1, 1));
        assertEquals(View.INVISIBLE, activity.maskRedoView.getVisibility());
        activity.redoButton.performClick();
        assertEquals(Color.YELLOW, activity.currentBitmap.getPixel(1, 1));

        // From yellow two undos reach the opened picture; the third finds nothing below it and
        // leaves that picture in place.
        for (int i = 0; i < 3; i++) {
            activity.undoButton.performClick();
        }
        assertRedBlue(activity.currentBitmap, 1000, 666);
        assertEquals(View.VISIBLE, activity.maskUndoView.getVisibility());

        activity.applyBitmap(halves(40, 30, Color.CYAN, Color.CYAN));
        // After a fresh apply, redo still leaves cyan as the current picture.
        activity.redoButton.performClick();
        assertEquals(Color.CYAN, activity.currentBitmap.getPixel(1, 1));
        assertEquals(2, activity.redoStack.size());
        Bitmap shown = ((BitmapDrawable) activity.cropView.getCropImageView().getDrawable()).getBitmap();
        // The crop view follows the current bitmap through these moves.
        assertEquals(Color.CYAN, shown.getPixel(1, 1));
    }

    @Test
    public void cancelAsksThenFinishes() throws Exception {
        EditActivity activity = open(0);
        activity.cancelButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the cancel dialog finishes the editor without saving.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesPngAndOpensShareScreen() throws Exception {
        EditActivity activity = open(0);
        activity.saveButton.performClick();
        idle();

        String path = savedAndShared(activity);
        // The path doubles as the failure message; it must sit in the app's folder under ROOT_PATH
        // and end in .png.
        assertTrue(path, path.startsWith(Constants.ROOT_PATH + "/BubblePhotoEditor/") && path.endsWith(".png"));
        assertRedBlue(BitmapFactory.decodeFile(path), 1000, 666);
        // The saved file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        Intent intent = new Intent(activity, ShareActivity.class).putExtra("KEY_CHOOSE", path);
        // The share screen is built from an intent carrying the same extra the editor passes.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ImageView preview = share.findViewById(R.id.imgShare);
        assertRedBlue(((BitmapDrawable) preview.getDrawable()).getBitmap(), 1000, 666);
        share.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser whose wrapped intent is an ACTION_SEND with the file as its
        // stream.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.btnHome).performClick();
        assertEquals(StartHomeActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resizeKeepsRatioAndAppliesTheTypedSize() throws Exception {
        EditActivity activity = open(0);
        tap(activity.menuRecycler, 10);
        tap(activity.toolsRecycler, 10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText width = field(dialog, R.id.edtWidth), height = field(dialog, R.id.edtHeight);
        // The height field starts from the current picture's 666.
        assertEquals("666", height.getText().toString());
        width.requestFocus();
        width.setText("500");
        // Width 500 scales height by 666/1000: 500 * 666 / 1000 = 333.
        assertEquals("333", height.getText().toString());
        height.requestFocus();
        height.setText("100");
        // Height 100 scales width by 1000/666: 100 * 1000 / 666 = 150.15, so 150.
        assertEquals("150", width.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertRedBlue(activity.currentBitmap, 150, 100);
        assertEquals(2, activity.undoStack.size());

        activity.openResize();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        field(dialog, R.id.edtWidth).requestFocus();
        // An empty width is accepted by the dialog without effect: the undo stack stays at two.
        field(dialog, R.id.edtWidth).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, activity.undoStack.size());
    }

    @Test
    public void singleToolSessionSavesOnApplyAndFinishesOnCancel() throws Exception {
        EditActivity activity = open(213);
        // Request 213 shows the mask and the resize dialog without any menu tap.
        assertEquals(View.VISIBLE, activity.maskView.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        field(dialog, R.id.edtWidth).requestFocus();
        field(dialog, R.id.edtWidth).setText("400");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Applying saves straight away and goes to the share screen; 400 wide gives 400 * 666 /
        // 1000 = 266.4, so 266 high.
        assertRedBlue(BitmapFactory.decodeFile(savedAndShared(activity)), 400, 266);

        activity = open(213);
        // Cancelling the same dialog in a new session finishes the editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
