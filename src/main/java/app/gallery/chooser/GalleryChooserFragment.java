/*
 * Lets the user browse device images grouped by folder and pick several of them, then hands the
 * picks to a listener. onResume queries the media store, builds one Album per folder plus a
 * trailing entry whose photos are the folder cover items, and points the grid and adapters at that
 * trailing list. A grid tap in album mode swaps the grid to that folder's photos, and later taps
 * add a footer thumbnail and append to the three parallel selected lists. The footer child order
 * and the indexes of selectedIds, selectedPaths and selectedOrientations must stay in step,
 * because deleting uses the footer index to remove from all three lists. submitSelected passes the
 * picks to selectionCallback, or removes the fragment when there is no callback.
 */
package app.gallery.chooser;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryChooserFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Receives the picked photos and back presses; when null, submitSelected removes this fragment
     * instead of reporting.
     */
    public SelectionCallback selectionCallback;
    public TextView countText;
    public View backButton;
    public LinearLayout selectedImageLayout;
    public Button footerCountButton;
    public ImageButton nextButton;
    public Spinner albumSpinner;
    public LinearLayout spinnerGroup;
    /**
     * Footer counters: deleteAllView shows "(n)", countText shows "ADD (n)" and maxText shows the
     * maxSelect limit.
     */
    public TextView spinnerGroupText, maxText, deleteAllView, removeAllText;
    public ImageView spinnerGroupImage;
    public RecyclerView albumRecyclerView;
    public GridView gridView;
    public AlbumSpinnerAdapter albumSpinnerAdapter;
    public FooterAdapter footerAdapter;
    public GalleryAdapter galleryAdapter;
    public Context context;

    public Activity activity;
    /**
     * Rebuilt on every onResume; the last entry is not a folder but holds the cover items shown in
     * album mode.
     */
    public List<Album> albums;
    /**
     * maxSelect is compared with the footer child count before each pick; submitSelected needs
     * strictly more than minSelect picks, so the default 0 means at least one;
     * selectedAlbumPosition indexes albums.
     */
    public int maxSelect = 10, minSelect = 0,
            selectedAlbumPosition;
    /**
     * autoSubmit makes the next pick submit at once and then resets itself; showingAlbums true
     * means a grid tap chooses a folder rather than a photo.
     */
    public boolean autoSubmit = false, showingAlbums = true;

    /**
     * One listener shared by the header, footer buttons and every footer delete icon; it branches
     * on the view id.
     */
    public View.OnClickListener clickListener = new ChooserClickListener();

    public List<Long> selectedIds = new ArrayList<>();// storage id of selected image
    public List<String> selectedPaths = new ArrayList<>();// storage path of selected image
    public List<Integer> selectedOrientations = new ArrayList<>();// storage orientations of selected image

    /**
     * Grid scroll state taken at the start of onResume and reapplied after layout when a folder
     * was open.
     */
    public Parcelable gridState;
    /**
     * While set, only one photo may be picked; handleBackPress clears it.
     */
    public boolean pendingSelection = false;

    /**
     * Retrieve position by ID
     */
    public Point findPosition(long photoId) {
        // Stops before the last album so the cover list is never searched and returns the first
        // match as (album index, photo index), or null when no folder holds the id.
        for (int i = 0; i < albums.size() - 1; i++) {
            List<PhotoItem> photos = albums.get(i).photos;
            for (int j = 0; j < photos.size(); j++) {
                if (photos.get(j).id == photoId) {
                    return new Point(i, j);
                }
            }
        }

        return null;
    }

    public final List<PhotoItem> buildAlbumPhotos(int albumIndex) {
        // PhotoItems are built from the album's three parallel lists by shared index, so the lists
        // must have equal length; each gets an empty name, count 0 and false where cover items
        // pass true.
        List<PhotoItem> nPhotos = new ArrayList<>();
        List<Long> ids = albums.get(albumIndex).photoIds;
        List<String> paths = albums.get(albumIndex).photoPaths;
        List<Integer> orientations = albums.get(albumIndex).orientations;

        for (int i = 0; i < ids.size(); i++) {
            nPhotos.add(new PhotoItem(activity, "",
                    0,
                    false, ids.get(i),
                    orientations.get(i),
                    paths.get(i)
            ));
        }

        return nPhotos;
    }

    /**
     * Rebuilds every album from storage, re-marks selected photos, rebinds the adapters, and
     * reopens the folder that was showing, if any.
     */
    @Override
    public void onResume() {// load image to grid view
        super.onResume();
        // Save grid state
        if (gridView != null) {
            try {
                // Taken before gridView is looked up again below, so it holds the state of the
                // grid instance from the previous resume.
                gridState = gridView.onSaveInstanceState();
            } catch (Exception e) {
            }
        }

        albums = new ArrayList<>();// new album list
        List<Integer> bucketIds = new ArrayList<>();
        Uri uri = Media.EXTERNAL_CONTENT_URI;// uri to media in storage

        String[] projection = {
                BaseColumns._ID, // ID
                ImageColumns.BUCKET_DISPLAY_NAME, // Folder Name
                ImageColumns.BUCKET_ID,// id of parent folder
                ImageColumns._ID, // ID
                ImageColumns.ORIENTATION, // Image Orientations
                ImageColumns.DATA // Path
        };
        // Sorted newest first by modification date, so the first row seen for a folder becomes its
        // cover.
        Cursor cursor = context.getContentResolver().query(
                uri,
                projection,
                "1) GROUP BY 1,(2",// this weird condition groups the data by buckets.
                null,
                ImageColumns.DATE_MODIFIED + " DESC");

        if (cursor != null && cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(ImageColumns.BUCKET_ID);
            int idColumn = cursor.getColumnIndex(BaseColumns._ID);
            int orientationColumn = cursor.getColumnIndex(ImageColumns.ORIENTATION);
            int pathColumn = cursor.getColumnIndex(ImageColumns.DATA);

            // Example: rows (folder A, id 5), (folder B, id 7), (folder A, id 3) give albums A
            // with ids [5, 3] and cover 5, and B with ids [7]; bucketIds [A, B] maps a folder id
            // to its album index.
            do {
                Album album = new Album();

                album.bucketId = cursor.getInt(bucketIdColumn);

                if (!bucketIds.contains(album.bucketId)) {
                    String name = cursor.getString(nameColumn);
                    if (name == null || name.equalsIgnoreCase("0")) {
                        // A folder without a name is skipped like "0". Inside a do-while, continue
                        // still runs cursor.moveToNext(). The bucket id is not recorded, so every
                        // later row of that bucket is skipped the same way, and its orientation is
                        // never added.
                        continue;
                    }
                    bucketIds.add(album.bucketId);
                    album.bucketName = name;
                    album.coverId = cursor.getLong(idColumn);
                    album.photoIds.add(cursor.getLong(idColumn));
                    // String.valueOf turns a null path into the text "null" in the list, while
                    // coverPath below keeps the raw value.
                    album.photoPaths.add(String.valueOf(cursor.getString(pathColumn)));// storage path
                    album.coverPath = cursor.getString(pathColumn);
                    albums.add(album);

                } else {
                    // The fresh Album made for this row is dropped and the existing one for the
                    // folder is reused through its index in bucketIds.
                    album = albums.get(bucketIds.indexOf(album.bucketId));


                    album.photoIds.add(cursor.getLong(idColumn));
                    album.photoPaths.add(String.valueOf(cursor.getString(pathColumn)));// storage path
                }

                // Added for every row that is kept, in both branches, so orientations stays the
                // same length and order as photoIds.
                album.orientations.add(cursor.getInt(orientationColumn));

            } while (cursor.moveToNext());

            List<PhotoItem> nPhotos = new ArrayList<>();
            // One cover item per folder, in albums order, so a cover's grid position equals its
            // album index in onItemClick.
            for (int i = 0; i < albums.size(); i++) {// album cover item
                nPhotos.add(new PhotoItem(activity, albums.get(i).bucketName, albums.get(i).photoIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0), albums.get(i).coverPath));
            }
            // last entry holds the album cover items
            albums.add(new Album());
            albums.get(albums.size() - 1).photos = nPhotos;


            // Runs after the trailing entry is appended, and the bound size - 1 keeps
            // buildAlbumPhotos off that entry, whose id lists are empty.
            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).photos = buildAlbumPhotos(i);
            }

        } else {
            // With no cursor or no rows, albums is still empty here, so only the trailing entry
            // with an empty cover list is added.
            List<PhotoItem> nPhotos = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {// album cover item
                nPhotos.add(new PhotoItem(activity, albums.get(i).bucketName, albums.get(i).photoIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0), albums.get(i).coverPath));
            }
            // last entry holds the album cover items
            albums.add(new Album());
            albums.get(albums.size() - 1).photos = nPhotos;


            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).photos = buildAlbumPhotos(i);
            }
        }
        if (cursor != null) cursor.close();


        // Counts are rebuilt from selectedIds because the PhotoItems were just recreated; an id
        // picked twice is counted twice, and ids no longer found are skipped.
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (int i = 0; i < selectedIds.size(); i++) {
                long imageId = selectedIds.get(i);
                Point point = findPosition(imageId);

                if (point != null) {
                    albums.get(point.x).photos.get(point.y).selectCount++;
                }
            }
        }

        // Needs the fragment's view to exist, which onCreateView has created by the time onResume
        // runs.
        this.gridView = getView().findViewById(R.id.gridView);
        this.galleryAdapter = new GalleryAdapter(
                context,
                albums.get(albums.size() - 1).photos,// show album covers in the grid
                gridView
        );

        gridView.setAdapter(galleryAdapter);
        gridView.setOnItemClickListener(this);


        albumSpinnerAdapter = new AlbumSpinnerAdapter(
                context,
                albums.get(albums.size() - 1).photos,// show album covers in the spinner
                null
        );

        // The recycler list gets the same cover list as the grid and spinner, and reports back
        // through GalleryCallbackAdapter.
        footerAdapter = new FooterAdapter(context, albums.get(albums.size() - 1).photos, null, new GalleryCallbackAdapter(this));

        final LinearLayoutManager footerLinearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);

        albumRecyclerView.setLayoutManager(footerLinearLayoutManager);
        albumRecyclerView.setHasFixedSize(true);
        albumRecyclerView.setAdapter(footerAdapter);

        albumSpinner.setAdapter(albumSpinnerAdapter);
        albumSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(GalleryChooserFragment.this));

        spinnerGroup.setOnClickListener(new AddButtonListener(GalleryChooserFragment.this));
        // The folder list is shown and the grid hidden on every resume.
        albumRecyclerView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

        // The range check admits the trailing index too, which would show the cover list in photo
        // mode.
        if (!showingAlbums && albums != null && selectedAlbumPosition >= 0 && selectedAlbumPosition < albums.size()) {
            galleryAdapter.photos = albums.get(selectedAlbumPosition).photos;

            if (gridView != null) {
                // Posted so the saved scroll position is applied after the grid has laid out the
                // new list.
                gridView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (gridState != null) {
                                    gridView.onRestoreInstanceState(gridState);
                                }
                            }
                        }
                );
            }
        }

        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Handle backpress
     */
    public boolean handleBackPress() {
        // Always returns false after clearing single-pick mode and telling the callback.
        pendingSelection = false;
        if (selectionCallback != null) {
            selectionCallback.onBackPressed();
        }

        return false;
    }

    /**
     * Handle call submit back
     */
    public void submitSelected() {
        // Example: with minSelect 0, one pick passes; with none the toast asks for minSelect + 1 =
        // 1.
        int selectSize = selectedIds.size();

        if (selectSize > minSelect) {
            long selectedIdArray[] = new long[selectSize];

            for (int i = 0; i < selectSize; i++) {
                selectedIdArray[i] = selectedIds.get(i);
            }

            int orientations[] = new int[selectSize];
            for (int i = 0; i < selectSize; i++) {
                orientations[i] = selectedOrientations.get(i);
            }

            if (selectionCallback != null) {
                // One PhotoItem per pick, built from the three selected lists by shared index, in
                // pick order.
                List<PhotoItem> selects = new ArrayList<>();
                List<Long> ids = selectedIds;
                List<String> paths = selectedPaths;
                List<Integer> orientationList = selectedOrientations;

                for (int i = 0; i < ids.size(); i++) {
                    PhotoItem photoItemSelected = new PhotoItem(activity,
                            "",
                            0, false,
                            ids.get(i),
                            orientationList.get(i),
                            paths.get(i));

                    selects.add(photoItemSelected);

                }
                selectionCallback.onSelectionsAdded(selects);
            } else {
                try {
                    // With no callback the fragment removes itself; state loss is allowed and any
                    // exception is swallowed.
                    FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                    if (fragmentManager == null) {
                        throw null;
                    }
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(this);
                    transaction.commitAllowingStateLoss();

                } catch (Exception e) {

                }
            }
        } else {
            // The message is filled with the minimum number of picks needed, and the toast is
            // centered with half of its default offsets.
            Toast t = Toast.makeText(context, String.format(getString(R.string.gallery_message_select_one), (minSelect + 1)), Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
            t.show();
        }
    }

    /**
     * In album mode the tapped position picks a folder; otherwise it picks a photo of the open
     * folder and adds a footer thumbnail.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (showingAlbums) {
            gridView.setNumColumns(3);
            // The adapter now shares that album's PhotoItem list, so selectCount changes below
            // also show up through findPosition.
            galleryAdapter.photos = albums.get(position).photos; // save selected list image  to adapter
            galleryAdapter.notifyDataSetChanged();// notify change for adapter
            gridView.smoothScrollToPosition(0);
            showingAlbums = false;
            selectedAlbumPosition = position;// save position of select album
        } else {
            // The limit is checked against footer children, which rise and fall with the selected
            // lists.
            if (selectedImageLayout.getChildCount() >= maxSelect) {
                Toast t = Toast.makeText(context, String.format(getString(R.string.gallery_no_more), maxSelect), Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
                t.show();
            } else {
                // In single-pick mode a second pick is refused with the limit shown as 1.
                if (pendingSelection && selectedIds != null && selectedIds.size() >= 1) {
                    Toast.makeText(activity, String.format(getString(R.string.gallery_no_more), 1), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each footer item gets its own delete icon wired to the shared listener, which
                // finds the item through the icon's parent.
                View footerView = LayoutInflater.from(context).inflate(R.layout.layout_footer_item, null);
                ImageView buttonDeleteFooter = footerView.findViewById(R.id.imageView_delete);
                buttonDeleteFooter.setOnClickListener(clickListener);
                ImageView imageView = footerView.findViewById(R.id.imageView);

                // Guards both indexes before reading the album's parallel lists.
                if (selectedAlbumPosition >= 0 && selectedAlbumPosition < albums.size() && position >= 0 && position < albums.get(selectedAlbumPosition).photoIds.size()) {
                    long imgId = albums.get(selectedAlbumPosition).photoIds.get(position);
                    // Appended to all three lists before the footer view is added, so list index
                    // and footer child index match.
                    selectedIds.add(imgId);//add id
                    String path = albums.get(selectedAlbumPosition).photoPaths.get(position);
                    selectedPaths.add(path);
                    selectedOrientations.add(albums.get(selectedAlbumPosition).orientations.get(position));//add value orientation
                    Bitmap footerImg = null;
                    final Context c = context;
                    if (null != c) {
                        int orientation = albums.get(selectedAlbumPosition).orientations.get(position);
                        Bitmap thumbnail = null;
                        try {
                            // A missing or failing thumbnail leaves footerImg null, and the footer
                            // item is then added without an image.
                            thumbnail = Thumbnails.getThumbnail(
                                    c.getContentResolver(),
                                    imgId,
                                    Thumbnails.MINI_KIND,
                                    null
                            );
                        } catch (final Exception ignored) {

                        }

                        if (null != thumbnail) {
                            Matrix matrix = new Matrix();

                            // Only 90, 180 and 270 add a rotation; any other nonzero value still
                            // goes through createBitmap with an identity matrix.
                            if (orientation != 0) {
                                switch (orientation) {
                                    case 90:
                                        matrix.postRotate(90f);
                                        break;

                                    case 180:
                                        matrix.postRotate(180f);
                                        break;

                                    case 270:
                                        matrix.postRotate(270f);
                                        break;
                                }

                                footerImg = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                            }

                            // The source thumbnail is recycled only when a separate rotated bitmap
                            // was made, so the displayed bitmap is never recycled.
                            if (null == footerImg) {
                                footerImg = thumbnail;
                            } else if (footerImg != thumbnail) {
                                thumbnail.recycle();
                            }
                        }
                    }
                    if (null != footerImg) {
                        imageView.setImageBitmap(footerImg);
                    }
                    selectedImageLayout.addView(footerView);
                    // All three counters show the footer child count after the add, e.g. 3 gives
                    // "3", "(3)" and "ADD (3)".
                    footerCountButton.setText("" + selectedImageLayout.getChildCount());
                    deleteAllView.setText("(" + selectedImageLayout.getChildCount() + ")");
                    countText.setText("ADD (" + selectedImageLayout.getChildCount() + ")");

                    // The badge on the tapped cell is updated in place instead of refreshing the
                    // whole adapter.
                    galleryAdapter.photos.get(position).selectCount++;
                    TextView number = view.findViewById(R.id.textViewSelectedItemCount);
                    View choose = view.findViewById(R.id.choose);
                    number.setText("" + galleryAdapter.photos.get(position).selectCount);
                    if (number.getVisibility() == View.INVISIBLE) {
                        number.setVisibility(View.VISIBLE);
                        choose.setVisibility(View.VISIBLE);
                    }

                    // Submits right after this pick, then clears the flag so later picks do not
                    // submit.
                    if (autoSubmit) {
                        submitSelected();
                        autoSubmit = false;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Context and activity both come from getActivity and are used to build PhotoItems, toasts and
     * queries.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = this.getActivity();
        this.activity = this.getActivity();
    }

    /**
     * Binds the header, footer and spinner views and routes their clicks to the shared listener;
     * adapters are attached later in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View mainView = inflater.inflate(R.layout.fragment_gallery_chooser, group, false);


        backButton = mainView.findViewById(R.id.gallery_header_back_button);//button back

        backButton.setOnClickListener(clickListener);


        selectedImageLayout = mainView.findViewById(R.id.selected_image_linear);
        footerCountButton = mainView.findViewById(R.id.button_footer_count);
        deleteAllView = mainView.findViewById(R.id.gallery_delete_all);
        removeAllText = mainView.findViewById(R.id.gallery_remove_all);
        maxText = mainView.findViewById(R.id.gallery_max);
        nextButton = mainView.findViewById(R.id.gallery_next);
        countText = mainView.findViewById(R.id.tv_count);
        spinnerGroup = mainView.findViewById(R.id.spinnerGroup);
        spinnerGroupText = mainView.findViewById(R.id.textSpinnerGroup);
        spinnerGroupImage = mainView.findViewById(R.id.imageSpinnerGroup);

        albumRecyclerView = mainView.findViewById(R.id.recyclerGroupAlbum);
        footerCountButton.setOnClickListener(clickListener);
        deleteAllView.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        countText.setOnClickListener(clickListener);
        removeAllText.setOnClickListener(clickListener);

        albumSpinner = mainView.findViewById(R.id.spinner_lv);
        AnimationUtils.loadAnimation(requireContext(),
                R.anim.slide_right_to_left_for_start);
        albumSpinner = mainView.findViewById(R.id.spinner_lv);

        // The limit text is formatted with maxSelect as it stands when the view is created.
        maxText.setText(String.format(getString(R.string.gallery_lib_max), maxSelect));

        return mainView;
    }

    /**
     * Represents an album with the properties required to display it in the album list.
     */
    public class Album {
        /**
         * photoIds, orientations and photoPaths are parallel by index, and photos is built from
         * them; the trailing entry only has photos set.
         */
        public String bucketName, coverPath;
        public List<PhotoItem> photos;
        public int bucketId;
        public long coverId;
        public List<Long> photoIds = new ArrayList<>();// list id of image
        public List<Integer> orientations = new ArrayList<>();
        public List<String> photoPaths = new ArrayList<>();// list path of image

    }

    /**
     * Receives the selected photos and back presses
     */
    public interface SelectionCallback {
        /**
         * Called from submitSelected with one PhotoItem per pick, in pick order.
         */
        void onSelectionsAdded(List<PhotoItem> photos);

        /**
         * Called from handleBackPress whenever the header back button is pressed.
         */
        void onBackPressed();
    }

    /**
     * Handles clicks on views
     */
    public class ChooserClickListener implements View.OnClickListener {

        /**
         * Branches on the clicked view id: back, one footer delete, remove all, or one of the
         * three submit views.
         */
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            int index;
            long selectedImgId;

            if (viewId == R.id.gallery_header_back_button) {
                handleBackPress();
            }

            if (viewId == R.id.imageView_delete) {
                // The delete icon's parent is the footer item, and that item's parent is
                // selectedImageLayout, so its child index is the pick's list index.
                View parent = (View) view.getParent();

                if (null != parent && null != parent.getParent()) {
                    index = ((ViewGroup) parent.getParent()).indexOfChild(parent);

                    selectedImageLayout.removeView(parent);
                    footerCountButton.setText("" + selectedImageLayout.getChildCount());
                    deleteAllView.setText("(" + selectedImageLayout.getChildCount() + ")");
                    countText.setText("ADD (" + selectedImageLayout.getChildCount() + ")");


                    // index is an int, so these calls remove by position and keep the three lists
                    // aligned with the footer.
                    selectedImgId = selectedIds.remove(index);
                    selectedOrientations.remove(index);
                    selectedPaths.remove(index);
                    // decrease the selection count of the photo in its album

                    Point point = findPosition(selectedImgId);

                    if (point != null) {
                        albums.get(point.x).photos.get(point.y).selectCount--;
                        int selectCount = albums.get(point.x).photos.get(point.y).selectCount;
                        // The visible cell is updated only when the grid is showing that same
                        // album list, compared by reference.
                        if (albums.get(point.x).photos == galleryAdapter.photos) {
                            // Grid children cover only visible rows, e.g. first visible 12 and
                            // photo 15 gives child 3; the check below skips cells off screen.
                            View cell = gridView.getChildAt(point.y - gridView.getFirstVisiblePosition());
                            if (gridView.getFirstVisiblePosition() <= point.y && point.y <= gridView.getLastVisiblePosition() && cell != null) {
                                TextView number = cell.findViewById(R.id.textViewSelectedItemCount);
                                number.setText("" + selectCount);
                                // The badge and check mark are hidden once the photo has no picks
                                // left.
                                if (selectCount <= 0 && number.getVisibility() == View.VISIBLE) {
                                    number.setVisibility(View.INVISIBLE);
                                    cell.findViewById(R.id.choose).setVisibility(View.GONE);
                                }
                            }

                        }
                    }

                    // Returns so the later id checks are not run for a delete.
                    return;
                }
            }
            if (viewId == R.id.gallery_remove_all) {
                if (null != selectedImageLayout) {
                    selectedImageLayout.removeAllViews();// selectedImageLayout
                    if (selectedIds != null && selectedIds.size() > 0) {
                        // Each selected entry lowers its photo's count once, so a photo picked
                        // twice is lowered twice and ends at zero.
                        for (int i = 0; i < selectedIds.size(); i++) {
                            long imageId = selectedIds.get(i);
                            Point point = findPosition(imageId);

                            if (point != null) {
                                albums.get(point.x).photos.get(point.y).selectCount--;
                                int selectCount = albums.get(point.x).photos.get(point.y).selectCount;
                                if (albums.get(point.x).photos == galleryAdapter.photos) {
                                    View cell = gridView.getChildAt(point.y - gridView.getFirstVisiblePosition());
                                    if (gridView.getFirstVisiblePosition() <= point.y && point.y <= gridView.getLastVisiblePosition() && cell != null) {
                                        TextView number = cell.findViewById(R.id.textViewSelectedItemCount);
                                        number.setText("" + selectCount);
                                        if (selectCount <= 0 && number.getVisibility() == View.VISIBLE) {
                                            number.setVisibility(View.INVISIBLE);
                                            cell.findViewById(R.id.choose).setVisibility(View.GONE);
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // Cleared after the loop above, which still needs the ids to find the photos.
                    selectedIds.clear();// clear Id

                    selectedOrientations.clear();// clear orientations

                    selectedPaths.clear();// clear paths

                    // The footer is empty here, so every counter reads 0.
                    footerCountButton.setText("" + selectedImageLayout.getChildCount());
                    deleteAllView.setText("(" + selectedImageLayout.getChildCount() + ")");
                    countText.setText("ADD (" + selectedImageLayout.getChildCount() + ")");


                    getView().findViewById(R.id.gallery_max).setVisibility(View.VISIBLE);
                    deleteAllView.setVisibility(View.VISIBLE);
                }
            }
            // Any of the three footer controls submits the current picks.
            if (viewId == R.id.button_footer_count || viewId == R.id.gallery_next || viewId == R.id.tv_count) {
                submitSelected();
            }
        }
    }
}
