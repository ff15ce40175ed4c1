/*
 * Subclasses the framework adapter without changing any behaviour, giving it a name in the app's
 * own package.
 */
package com.melneria.prodog.adapter;

import android.content.Context;

import java.util.List;

/**
 * The app's ArrayAdapter: the framework adapter, items shown by toString().
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

    public ArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
