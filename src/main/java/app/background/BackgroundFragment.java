/*
 * Shows a chosen background image behind a single sticker and bakes both into one bitmap for the
 * hosting EditActivity. Background images come from asset folders under bg. The thumbnail list
 * shows either one cover image per folder or every image inside one folder, and the gallery button
 * and BackgroundSelectListener switch between the two through isGalleryMode, imagePaths and
 * adapter. Picking an image decodes it on a worker thread in loadBackground, then posts the swap
 * into canvasView. On the first load only, the sticker view is also added. The caller must set
 * sourceBitmap and stickerBitmap before the view is created.
 */
package app.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.adapter.ThumbnailAdapter;
import app.background.canvas.CanvasBackgroundView;
import app.background.sticker.view.MaskConfig;
import app.background.sticker.view.StickerSelectedListener;
import app.photo.editor.util.FileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment{
    public FragmentActivity editorActivity;
    public List<String> imagePaths;
    public  ThumbnailAdapter adapter;
    public RecyclerView thumbnailList;
    public ImageButton galleryButton;
    public ImageView imageView;
    public CanvasBackgroundView canvasView;
    public Bitmap sourceBitmap;
    /**
     * True while the thumbnail list shows one cover per asset folder; false while it lists every
     * image of one folder. In the true state the gallery button opens the system image picker
     * instead of going back.
     */
    public boolean isGalleryMode = true ;
    public FrameLayout editLayout;
    public FrameLayout sponsoredLayout;
    public ImageButton cancelButton;
    public ImageButton saveButton;
    public List<String> assetFolders;
    /**
     * Stays true until the first background load has added the sticker view, so later background
     * changes keep the existing sticker and its placement.
     */
    public boolean stickerPending = true;
    /**
     * The delete and zoom icons are decoded lazily when the sticker is first created, then kept
     * for reuse.
     */
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    /**
     * Must be assigned before the first background finishes loading, because the posted sticker
     * setup passes it to Bitmap.createBitmap.
     */
    public Bitmap stickerBitmap;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.background_fragment, container, false);
        sponsoredLayout = rootView.findViewById(R.id.fml_edit_sponsored);
        editLayout = rootView.findViewById(R.id.layout);
        thumbnailList = rootView.findViewById(R.id.reBg);
        galleryButton = rootView.findViewById(R.id.btnGallery);
        imageView = rootView.findViewById(R.id.imvBitmap);
        // sourceBitmap has to be set before the view is created: it is shown here, seeds
        // canvasView below, and supplies the config of the saved bitmap.
        imageView.setImageBitmap(sourceBitmap);
        cancelButton = rootView.findViewById(R.id.buttonCancel);
        saveButton = rootView.findViewById(R.id.buttonSave);
        cancelButton.setOnClickListener(view -> closeEditor());
        saveButton.setOnClickListener(view -> {
            if(e.w.b.isActivityAvailable(getActivity())) {
                // The output takes the size of the canvas view's current source bitmap and the
                // config of sourceBitmap. The background is drawn first at the origin so that
                // stickers land on top of it.
                Bitmap bitmap = Bitmap.createBitmap(canvasView.getSrcBitmap().getWidth(), canvasView.getSrcBitmap().getHeight(),
                        sourceBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(canvasView.getSrcBitmap(), 0f, 0f, null);
                float[] values = new float[9];
                canvasView.getCanvasMatrix().getValues(values);
                // Android's Matrix stores a row-major 3x3 array in which indexes 0 and 4 hold the
                // scale and 2 and 5 hold the translation. Only these four entries are read, so any
                // rotation or skew of the canvas view is not undone.
                float translateX = values[2];
                float translateY = values[5];
                float scaleX = values[0];
                float scaleY = values[4];
                // draw every sticker in the coordinates of the source bitmap
                for (int i = 0; i < editLayout.getChildCount(); i++) {

                    View v = editLayout.getChildAt(i);
                    if (v instanceof MaskConfig) {
                        MaskConfig sticker = (MaskConfig) v;
                        Matrix canvasMatrix = sticker.getCanvasMatrix();
                        // This undoes the canvas view's screen transform, moving the sticker from
                        // screen space into bitmap space. With translate 100 and scale 2, a
                        // sticker point at screen x 300 lands at (300 - 100) / 2 = 100 in the
                        // saved bitmap. Translation has to be removed before scaling for this to
                        // hold.
                        canvasMatrix.postTranslate(-translateX, -translateY);
                        canvasMatrix.postScale(1/scaleX, 1/scaleY);
                        // setMatrix replaces the previous sticker's matrix, so each sticker is
                        // drawn with its own transform only.
                        canvas.setMatrix(canvasMatrix);
                        canvas.drawBitmap(sticker.getSavedStickerBitmap(), 0, 0, null);
                    }
                }
                ((EditActivity) getActivity()).applyBitmap(bitmap);
                closeEditor();
            } else {
                Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
            }
        });
        // Builds one entry per subfolder of assets/bg, then takes the first listed file of each
        // folder as that folder's cover. Each folder must list at least one file, since paths[0]
        // is read. An IOException stops the scan and keeps whatever was collected so far.
        assetFolders = new ArrayList<>();
        imagePaths = new ArrayList<>();
        try {
            String[] folders = getContext().getAssets().list("bg");
            for (int i = 0; i < folders.length; i++) {
                assetFolders.add("bg/" + folders[i]);
            }
            for (int i = 0; i < assetFolders.size(); i++) {
                String[] paths = getContext().getAssets().list(assetFolders.get(i));
                imagePaths.add(assetFolders.get(i) + "/" + paths[0]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter is given the same imagePaths list that loadFolder and the gallery button
        // later clear and refill in place before notifying.
        adapter = new ThumbnailAdapter(imagePaths);
        adapter.onFontSelectListener = new BackgroundSelectListener(this);
        thumbnailList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbnailList.setAdapter(adapter);
        galleryButton.setOnClickListener(view -> {
            adapter.setSelectedPosition(-1);
            // In cover mode the button opens the picker; inside a folder it returns to the cover
            // list, rebuilt the same way as the initial scan.
            if (isGalleryMode) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The result is delivered to the activity with request code 835.
                getActivity().startActivityForResult(intent, 835);
            } else {
                isGalleryMode = true;
                galleryButton.setImageResource(R.drawable.ic_gallery);

                imagePaths.clear();
                for (int i = 0; i < assetFolders.size(); i++) {
                    String[] paths = new String[0];
                    try {
                        paths = getContext().getAssets().list(assetFolders.get(i));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imagePaths.add(assetFolders.get(i) + "/" + paths[0]);
                }
                adapter.items = imagePaths;
                adapter.notifyDataSetChanged();
            }
        });
        Bitmap bitmap = sourceBitmap;
        // The fit matrix uses the full screen width and the screen height minus 96 dp. For
        // example, a 2340 px screen at density 3 gives 2340 - 288 = 2052 px.
        canvasView = new CanvasBackgroundView(getContext(), bitmap);
        canvasView.setCanTouch(false);
        canvasView.setMatrixRoot(e.w.b.getFitMatrix(bitmap,
                getResources().getDisplayMetrics().widthPixels,
                (int) (getResources().getDisplayMetrics().heightPixels-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,96,getResources().getDisplayMetrics())
        )));
        // canvasView is added first so that sticker views added later sit above it. The save loop
        // draws only MaskConfig children, so this view is skipped there.
        editLayout.addView(canvasView);
        // The fragment opens inside the first folder rather than on the cover list, with that
        // folder's first image selected and loaded off the main thread.
        galleryButton.setImageResource(R.drawable.ic_back);
        isGalleryMode = false;
        loadFolder(0);
        adapter.setSelectedPosition(0);
        String backgroundPath = imagePaths.get(0);
        new Thread(() -> loadBackground(backgroundPath)).start();
        // With only one folder there is no cover list to return to, so the button is hidden.
        if (assetFolders.size() == 1) {
            galleryButton.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Replaces the contents of imagePaths in place with every file in folder index. The listing
     * happens before the clear, so an IOException leaves both the list and the adapter unchanged.
     */
    public final void loadFolder(int index) {
        try {
            String[] paths = getContext().getAssets().list(assetFolders.get(index));
            imagePaths.clear();
            for (int i = 0; i < paths.length; i++) {
                imagePaths.add(assetFolders.get(index) + "/" + paths[i]);
            }
            adapter.items = imagePaths;
            adapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 999 with RESULT_OK. The picked file replaces sourceBitmap and
        // is shown in imageView, posted so that it runs on the view's thread.
        if(requestCode == 999 &&resultCode == Activity.RESULT_OK ){
            String pathtoImage = FileUtils.getPathFromUri(getContext(), data.getData());
            sourceBitmap = BitmapFactory.decodeFile(pathtoImage);
            imageView.post(() -> imageView.setImageBitmap(sourceBitmap));
        }
    }

    /**
     * Called on a new thread. Decoding happens here, and every view change is posted to imageView
     * so that it runs on the main thread. If the asset cannot be opened, the exception is printed
     * and nothing on screen changes.
     */
    public void loadBackground(String backgroundPath) {
        try {
            InputStream in = getContext().getAssets().open(backgroundPath);
            sourceBitmap = BitmapFactory.decodeStream(in);
            in.close();
            imageView.post(() -> {
                setBackgroundBitmap(sourceBitmap);
                // the sticker is added only once, on the first background
                if(stickerPending){
                    if(deleteIcon == null){
                        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
                    }
                    if(zoomIcon == null){
                        zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
                    }
                    // The sticker view shares the same delete and zoom icons, and a
                    // StickerSelectedListener bound to editLayout.
                    MaskConfig stickerImageView = new MaskConfig(getContext(), Bitmap.createBitmap(stickerBitmap), null,deleteIcon,zoomIcon,"",null);
                    stickerImageView.setStickerSelectedListener(new StickerSelectedListener(editLayout));

                    editLayout.addView(stickerImageView);
                    // The sticker is first fitted to the same area as the background, then shrunk
                    // to 60% around its mapped center. A fitted sticker 1000 px wide centered at
                    // (540, 1026) ends up 600 px wide and still centered there.
                    Matrix fitMatrix = e.w.b.getFitMatrix(stickerImageView.getSavedStickerBitmap(),
                            getResources().getDisplayMetrics().widthPixels,
                            (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics())));
                    float []center = {stickerImageView.getSavedStickerBitmap().getWidth()/2f,stickerImageView.getSavedStickerBitmap().getHeight()/2f};
                    fitMatrix.mapPoints(center);
                    fitMatrix.postScale(0.6f,0.6f,center[0],center[1]);
                    stickerImageView.setMatrix(fitMatrix);
                    stickerImageView.selected = false;
                    stickerImageView.invalidate();
                    // Cleared only after the sticker is in place, so a load that fails before this
                    // point leaves the sticker still pending.
                    stickerPending = false;
                }
            });
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity obtained at creation.
        editorActivity = getActivity();
    }

    /**
     * Swaps the canvas view's bitmap and recomputes the fit matrix for the new bitmap's size, so
     * backgrounds of different dimensions each fill the same area. It touches views, so callers on
     * worker threads post it.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        canvasView.setBitmapOrigin(bitmap);
        canvasView.setMatrixRoot(e.w.b.getFitMatrix(bitmap,
                getResources().getDisplayMetrics().widthPixels,
                (int) (getResources().getDisplayMetrics().heightPixels-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,96,getResources().getDisplayMetrics())
                )));
    }

    /**
     * Removes this fragment through the host first, then lets the host decide whether to finish.
     * Both calls require an EditActivity host.
     */
    public void closeEditor() {
        ((EditActivity) getActivity()).removeFragment(this);
        ((EditActivity) getActivity()).finishIfToolOpened();
    }

}
