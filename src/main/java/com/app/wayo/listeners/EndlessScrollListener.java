package com.app.wayo.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page (1, 2, ...; the caller loads page 0 itself) when the list is scrolled to
 * within a few rows of its end. No further page is asked for until the list has grown past its size
 * at the last request, or while stopped.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager linearLayoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private boolean stopped = false;
    private int currentPage = 0;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (stopped) {
            return;
        }
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
            // Taken after the call, so a loader row the caller adds does not count as a new page.
            previousTotal = linearLayoutManager.getItemCount();
        }
    }

    /**
     * true: no more pages are asked for (the last page was empty). false: paging starts again
     * from page 0, for a list that has just been (re)filled with its first page.
     */
    public void stop(boolean stop) {
        this.stopped = stop;
        if (!stop) {
            previousTotal = 0;
            loading = true;
            currentPage = 0;
        }
    }

    public abstract void onLoadMore(int current_page);
}
