package com.evvivia.hzh.utils;

import com.evvivia.lifeonline.Global;

import java.io.File;
import java.util.UUID;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * A new, not yet existing .jpg file with a random name in the app's cache directory, for a
     * compressed photo about to be uploaded (the cache can be cleared from the settings).
     */
    public static File getRandomPhotoFile() {
        File dir = Global.getContext().getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + UUID.randomUUID().toString().replace("-", "") + ".jpg");
    }
}
