/*
 * Callback that a view holder calls with the tapped view, its adapter position and a long-click
 * flag.
 */
package com.norletor.catalogs.adapters;

import android.view.View;

public interface ItemClickListener {
    public void onClick(View v, int pos, boolean isLongClick);
}
