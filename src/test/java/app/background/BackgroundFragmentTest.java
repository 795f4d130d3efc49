/*
 * Robolectric tests of the background tool on a 360x640 dp xhdpi screen, using native graphics so
 * real pixels can be read back. Each test opens the editor on a 100x80 blue and red picture and
 * finds the tool by its tag. Because backgrounds are decoded on another thread, waitForBackground
 * polls until the canvas's source bitmap changes. ShadowAssetList makes asset folder listings look
 * the way they do on a device.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.solvalor.newpiceditorrepo.ui.ToolHost;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowAssetList.class)
public class BackgroundFragmentTest {
    /** Waits for the background thread's decode and its posted view changes. */
    private void waitForBackground(BackgroundFragment fragment, Bitmap old) throws Exception {
        // Tries up to 100 times, 20 ms apart, for about two seconds in all. Each pass sleeps so
        // the decode thread can run, then idles so the work it posted to the main thread runs too.
        // On timeout the loop returns quietly, leaving the assertions that follow to report the
        // failure.
        for (int i = 0; i < 100 && fragment.canvasView.getSrcBitmap() == old; i++) {
            Thread.sleep(20);
            ToolHost.idle();
        }
    }

    @Test
    public void photoOverAssetBackgroundIsApplied() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 227);
        BackgroundFragment fragment = ToolHost.tool(activity, "backgroundFragment");
        Bitmap photo = fragment.canvasView.getSrcBitmap();
        // Waits until the tool replaces the opened photo as the canvas source.
        waitForBackground(fragment, photo);
        // Second image of the folder.
        ToolHost.idle();
        fragment.thumbnailList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The reference is taken right after the click, so the next wait ends only when the new
        // decode lands.
        Bitmap first = fragment.canvasView.getSrcBitmap();
        waitForBackground(fragment, first);
        Bitmap background = fragment.canvasView.getSrcBitmap();
        assertNotSame(first, background);
        // Checks that the click was recorded as the adapter's selection.
        assertEquals(1, fragment.adapter.selectedPosition);
        fragment.saveButton.performClick();

        Bitmap result = activity.currentBitmap;
        assertEquals(background.getWidth(), result.getWidth());
        // A matching width, and the pixel at (150, 10) matching the background, show that the
        // saved result is built on the background at its own size.
        assertEquals(background.getPixel(150, 10), result.getPixel(150, 10));
        int blue = 0, red = 0;
        // Row 150 crosses the photo. Finding more than 30 exact blue and 30 exact red pixels there
        // shows that both colours of the photo reach the saved picture.
        for (int x = 0; x < result.getWidth(); x++) {
            int c = result.getPixel(x, 150);
            if (c == Color.BLUE) blue++;
            if (c == Color.RED) red++;
        }
        assertTrue("blue " + blue + " red " + red, blue > 30 && red > 30);
    }

    @Test
    public void galleryPickBecomesTheBackground() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 227);
        BackgroundFragment fragment = ToolHost.tool(activity, "backgroundFragment");
        waitForBackground(fragment, fragment.canvasView.getSrcBitmap());
        // From a folder's images back to the folder list, then to the system picker.
        fragment.galleryButton.performClick();
        // After the first click the list shows two folders, as the test assets are listed through
        // ShadowAssetList.
        assertEquals(2, fragment.adapter.getItemCount());
        fragment.galleryButton.performClick();
        // The second click starts the system picker for a result. Its intent is answered with a
        // file Uri of in.png in the cache directory.
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        android.content.Intent picked = new android.content.Intent().setData(android.net.Uri.fromFile(
                new java.io.File(activity.getCacheDir(), "in.png")));
        org.robolectric.Shadows.shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, picked);
        // This is read without any wait, so the picked file must already be decoded when
        // receiveResult returns. Width 100 and red at (75, 40) match the opened 100x80 picture.
        Bitmap background = fragment.canvasView.getSrcBitmap();
        assertEquals(100, background.getWidth());
        assertEquals(Color.RED, background.getPixel(75, 40));
    }
}
