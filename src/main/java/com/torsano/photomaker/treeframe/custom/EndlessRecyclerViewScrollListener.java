package com.torsano.photomaker.treeframe.custom;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Abstract class that provides helper methods for infinite scrolling on RecyclerView
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener
{

    RecyclerView.LayoutManager mLayoutManager;
    // The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True while waiting for the last set of data to load
    private boolean loading = true;
    // The page index to start from after the dataset shrinks
    private int startingPageIndex = 0;


    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager)
    {
        this.mLayoutManager = layoutManager;
        // The threshold counts items, so it is widened to rows. Example: 5 rows times 3 spans
        // gives 15 items.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }


    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager)
    {
        this.mLayoutManager = layoutManager;
    }


    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager)
    {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }


    public abstract void onLoadMore(int page, int totalItemsCount);

    /**
     * Returns the largest of the per-span positions. An empty array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions)
    {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++)
        {
            if (i == 0)
            {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize)
            {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy)
    {
        int totalItemCount = mLayoutManager.getItemCount();

        int lastVisibleItemPosition = 0;
        if (mLayoutManager instanceof StaggeredGridLayoutManager)
        {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        }
        else if (mLayoutManager instanceof LinearLayoutManager)
        {
            // GridLayoutManager is a subclass of LinearLayoutManager, so grid managers are handled
            // here.
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        else if (mLayoutManager instanceof GridLayoutManager)
        {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // The list shrank, so the data was reset. Paging restarts, and an empty list marks a load
        // as pending so the next growth is treated as its result.
        if (totalItemCount < previousTotalItemCount)
        {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0)
            {
                this.loading = true;
            }
        }

        // Growth while loading means the requested page has arrived.
        if (loading && (totalItemCount > previousTotalItemCount))
        {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }


        // Fires once the end is within the threshold. Example: last visible 46, threshold 5, total
        // 50 triggers. The loading flag then blocks repeats until the count grows.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount)
        {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }

    }
}
