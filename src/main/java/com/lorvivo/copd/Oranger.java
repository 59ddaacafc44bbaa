/*
 * Keeps a static reference to the single Application object, so code without a Context can reach
 * the app's shared state. It also sets up the image loader with default settings at process start.
 * Screens pass signals through it: one sets a refresh flag, and another reads and clears that flag
 * in its onResume.
 */
package com.lorvivo.copd;

import android.app.Application;

import com.lorvivo.copd.data.copd.QuestionIdData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: a process-wide Context and the state the screens share.
 */
public class Oranger extends Application {
    private static Oranger instance;

    /**
     * Ids of the answered questionnaires of the patient being edited; cleared when the COPD
     * manager screen closes.
     */
    public QuestionIdData questionIdData = new QuestionIdData();

    /**
     * These flags tell other screens what to reload: the patient list and the medication record
     * list.
     */
    private boolean isPaientRefresh;
    private boolean yongyaoRefresh;

    public Oranger() {
        // The framework builds the Application before any activity, so getInstance returns this
        // object whenever a screen runs.
        instance = this;
    }

    public static Oranger getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The image loader is set up here once per process, before any screen can use it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public boolean isPaientRefresh() {
        return isPaientRefresh;
    }

    public void setIsPaientRefresh(boolean isPaientRefresh) {
        this.isPaientRefresh = isPaientRefresh;
    }

    public boolean isYongyaoRefresh() {
        return yongyaoRefresh;
    }

    public void setYongyaoRefresh(boolean yongyaoRefresh) {
        this.yongyaoRefresh = yongyaoRefresh;
    }
}
