package com.evdelor.utility;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The scroll listener type that Receipt keeps a field of; its paging runs in its own listener.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
}
