package com.veltezo.app.ui.common.tautils;

import android.content.Context;

import com.veltezo.tatracker.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Keeps a readable copy of each tracking record: one tab-separated line (time, flag, from page, visit
 * page, event info) appended to ta/ta_info.txt in the app's external files folder.
 */
public class TaWriteInfoToSDCard {

    private static TaWriteInfoToSDCard sInstance;

    private final File mFile;

    private TaWriteInfoToSDCard(Context context) {
        File dir = context.getExternalFilesDir(null);
        mFile = new File(dir == null ? context.getFilesDir() : dir, "ta/ta_info.txt");
    }

    public static synchronized TaWriteInfoToSDCard get(Context context) {
        if (sInstance == null) {
            sInstance = new TaWriteInfoToSDCard(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void saveTaInfoToSD(String flag, String from, String to, String eventInfo) {
        if (!Utils.hasSDCard()) {
            return;
        }
        File dir = mFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFile, true), "UTF-8")) {
            writer.write(System.currentTimeMillis() + "\t" + flag + "\t" + from + "\t" + to + "\t" + eventInfo + "\n");
        } catch (IOException e) {
            Utils.log("saveTaInfoToSD error " + e.getMessage());
        }
    }
}
