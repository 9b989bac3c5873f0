/*
 * ArrayAdapter subclass that hands the context, row layout and list to ArrayAdapter unchanged and
 * also keeps the list in its own field.
 */
package com.cyrenex.nimbledot2020.sidan;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

public class SimpleArrayAdapter<T> extends ArrayAdapter<T> {
    private List<T> data;
    public SimpleArrayAdapter(@NonNull Context context, 
                              int resource, 
                              @NonNull List<T> data) {
        super(context, resource, data);
        this.data = data;
    }
}
