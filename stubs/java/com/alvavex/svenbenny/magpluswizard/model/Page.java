// Stand-in for the magplus wizard library's page: key, title, data, and the controls it shows.
package com.alvavex.svenbenny.magpluswizard.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** One step of a wizard. */
public abstract class Page {
    protected final ModelCallbacks callbacks;
    protected final PageTreeProvider provider;
    private final String title;
    private final String key;
    private final Bundle data = new Bundle();
    private boolean required;

    protected Page(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key) {
        this.callbacks = callbacks;
        this.provider = provider;
        this.title = title;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getData() {
        return data;
    }

    public boolean isCompleted() {
        return true;
    }

    public boolean isRequired() {
        return required;
    }

    public Page setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public void notifyDataChanged() {
        callbacks.onPageDataChanged(this);
    }

    /** The page's own controls; an empty view by default. */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return new View(inflater.getContext());
    }

    /** Called when the wizard shows this page. */
    public void onSelected() {
    }
}
