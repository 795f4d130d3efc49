/*
 * Final screen after a save. It reads the saved file's path from the extra KEY_CHOOSE and shows
 * the decoded picture. Share sends that file through a content URI, and home returns to
 * StartHomeActivity and closes this screen.
 */
package com.solvalor.newpiceditorrepo.ui.share;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;

import java.io.File;

import beauty.shop.bubble.photo.editor.R;

/**
 * Last screen after a save: shows the saved picture (extra "KEY_CHOOSE", its path), shares it and
 * leads back home.
 */
public class ShareActivity extends AppCompatActivity {
    public String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imagePath = getIntent().getStringExtra("KEY_CHOOSE");

        ImageView preview = findViewById(R.id.imgShare);
        // decodeFile returns null for a missing or unreadable path, which leaves the preview
        // empty.
        preview.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.btnShare).setOnClickListener(v -> {
            Uri uri = e.w.b.getShareableUri(this, new File(imagePath), false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed as PNG, whatever the file holds.
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the app the user chooses open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        });
        findViewById(R.id.btnHome).setOnClickListener(v -> {
            Intent intent = new Intent(this, StartHomeActivity.class);
            // CLEAR_TOP removes any activities above an existing StartHomeActivity in the task and
            // brings it forward, so a second home screen is not stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });
    }
}
