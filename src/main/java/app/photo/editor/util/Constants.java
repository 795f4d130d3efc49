package app.photo.editor.util;

import android.os.Environment;

public class Constants {
    /**
     * Base folder of the saved pictures; they go to ROOT_PATH/&lt;save_folder&gt;/.
     */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
