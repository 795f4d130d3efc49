/*
 * Runs BitmapTask on the bitmap it is given (EditActivity passes currentBitmap) with the editor's
 * loading dialog shown. It then hides the dialog and starts SlimBodyActivity with the editor's
 * imagePath under request code 88, whose result EditActivity.onActivityResult decodes and applies.
 */
package com.solvalor.newpiceditorrepo.ui.edit;

import android.content.Intent;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.photo.editor.util.BitmapTask;

public class SlimBodyTask extends BitmapTask {

    public final EditActivity editActivity;

    public SlimBodyTask (EditActivity editActivity, AppCompatActivity context){
        super(context);

        this.editActivity = editActivity;
    }

    @Override
    public void onSaveStarted() {
        editActivity.showLoading();
    }

    @Override
    public void onSaveFinished() {
        editActivity.hideLoading();
        Intent intent = new Intent(editActivity, SlimBodyActivity.class);
        intent.putExtra("path", editActivity.imagePath);
        editActivity.startActivityForResult(intent, 88);
        editActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
