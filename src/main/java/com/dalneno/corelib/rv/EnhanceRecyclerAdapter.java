/*
 * Adds paged loading to the base adapter. refresh, loadMore and loadPageAt set the page number and
 * call loadPage, which runs a LoadTask whose callback fetches through executeAsync and then
 * applies the result in onLoadFinished. Results replace or extend items, optionally filtered,
 * while total, loadedCount and page decide endReached. An optional scroll listener asks for more
 * near the end of the list. After detaching, loads are refused and load listener callbacks stop.
 */
package com.dalneno.corelib.rv;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dalneno.corelib.net.model.LoadResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载更多，下拉刷新
 * <p/>
 * 此Adapter无法添加header，footer
 */
public abstract class EnhanceRecyclerAdapter<T> extends BaseRecyclerAdapter {

    protected List<T> items = new ArrayList<>();
    /**
     * The page last requested or loaded; refresh sets it to 1. Refused or failed loads step it
     * back.
     */
    protected int page = 0;
    protected int pageSize = 20;
    /**
     * Total reported by the result's page info; 0 means none has been given yet.
     */
    protected int total = 0;
    /**
     * Counts items as received before filtering, so end detection follows what the source sent,
     * not what is shown.
     */
    protected int loadedCount = 0;
    protected boolean endReached = false;
    private boolean autoLoadMore = false;
    private boolean firstLoad = true;
    private LoadTask<T> loadTask;
    private Bundle lastBundle;
    private LoadMoreListener loadMoreListener;
    private LoadListener loadListener;
    private ItemFilter<T> itemFilter;
    /**
     * Set once in onDetachedFromRecyclerView and never cleared here.
     */
    private boolean detached = false;

    public EnhanceRecyclerAdapter(Context context, int layoutId, boolean autoLoadMore) {
        super(context, layoutId);
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * 清空数据
     */
    public void clearItems() {
        items.clear();
        total = 0;
        loadedCount = 0;
    }

    public List<T> getItems() {
        return items;
    }

    public void reset() {
        items.clear();
        resetPage();
        total = 0;
        loadedCount = 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        // Any out-of-range position, including -1 from a holder no longer in the adapter, gives
        // null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void refresh(Bundle bundle) {
        resetPage();
        incrementPage();
        loadPage(bundle, false);
    }

    public void loadMore(Bundle bundle) {
        incrementPage();
        loadPage(bundle, true);
    }

    public void onDataReady(List<T> items) {
    }

    /**
     * 不累加页码
     */
    public void loadPageAt(Bundle bundle, int page) {
        // Page 0 means reload the current page number.
        if (page != 0) {
            this.page = page;
        }
        loadPage(bundle, false);
    }

    public synchronized void loadPage(Bundle bundle, final boolean append) {
        //已经没用了或者正在加载
        if (detached) {
            // Undoes the increment made by refresh or loadMore, so a refused load leaves the page
            // unchanged. loadPageAt makes no increment, so its page drops by one here.
            decrementPage();
            return;
        }
        lastBundle = bundle;
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            decrementPage();
            return;
        }
        // An AsyncTask can run only once, so a finished task is replaced while a still-pending one
        // is reused.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.PENDING) {
            loadTask = new LoadTask<T>();
        }
        if (loadListener != null && !detached) {
            loadListener.onLoadStart(append);
        }
        loadTask.setCallback(new LoadCallback<T>() {
            @Override
            public LoadResult<T> load(Bundle param) {
                LoadResult<T> result = null;
                // An exception from the subclass becomes a null result, which onLoadFinished
                // reports as code -11.
                try {
                    //子类负责加载
                    result = EnhanceRecyclerAdapter.this.executeAsync(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onLoaded(LoadResult<T> result) {
                //统计总的数据
                if (result != null && result.getStatus().isSuccess() && result.getPageInfo() != null) {
                    // Set before onLoadFinished runs, because its end checks read total.
                    total = result.getPageInfo().total;
                }
                int code = onLoadFinished(result, append);
                dispatchResult(code, result);
            }
        });

        loadTask.execute(bundle);
    }

    public void dispatchResult(int code, LoadResult<T> result) {
        // Only code 0 counts as completed. The -10 empty-page code and every failure code go to
        // onLoadError.
        if (code == 0) {
            if (loadListener != null && !detached) {
                loadListener.onLoadCompleted(endReached, code);
            }
        } else {
            if (loadListener != null && !detached) {
                loadListener.onLoadError(firstLoad, isEmpty(), code, result == null ? "unknown" : result.getStatus().getMessage());
            }

        }
        firstLoad = false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoLoadMore) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy < 0) {
                        return;
                    }
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int visibleItemCount = recyclerView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int[] extremePositions;
                    int pastVisibleItems = 0;
                    // GridLayoutManager extends LinearLayoutManager, so grids take this branch.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        extremePositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                        // For staggered grids, the first visible position of the last span is
                        // used.
                        pastVisibleItems = extremePositions[staggeredGridLayoutManager.getSpanCount() - 1];
                        staggeredGridLayoutManager.getSpanCount();
                    }

                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        int columns = gridLayoutManager.getSpanCount();
                    }

                    // Example: 20 items, 6 child views and first visible position 14 give 20 - 6
                    // <= 14, so more is requested. isLoading and endReached keep it from asking
                    // twice or past the end.
                    if (!isLoading() && !isEndReached() && totalItemCount - visibleItemCount <= pastVisibleItems) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }


                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        detached = true;
    }

    protected void incrementPage() {
        page++;
    }

    protected void decrementPage() {
        // Floors at 0 so repeated refusals cannot go negative.
        if (page <= 0) {
            page = 0;
        } else {
            page = page - 1;
        }
    }

    protected void resetPage() {
        page = 0;
        endReached = false;
    }

    protected boolean isEndReached() {
        return endReached;
    }

    /**
     * Acts only once total is known. Example: total 45, pageSize 20, page 2 with 40 loaded is not
     * the end. Page 3 gives 60 >= 45, so the end is set even if loadedCount is still below 45.
     */
    public int updateEndReached() {
        if (total > 0) {
            endReached = loadedCount >= total;
            if (!endReached) {
                // 分页数据不重叠
                endReached = page * pageSize >= total;
            }
        }
        return 0;
    }

    private void updateEndState(List<T> current) {
        if (total > 0) {
            updateEndReached();
        } else {
            // Without a total, a null page or one shorter than pageSize (for example 12 of 20)
            // marks the end.
            if (current == null || current.size() < pageSize) {
                endReached = true;
            }
        }
    }

    private List<T> filterItems(List<T> current) {
        if (itemFilter != null) {
            List<T> filtered = new ArrayList<T>();
            if (current != null) {
                for (T item : current) {
                    // The filter sees only items already shown, not items accepted earlier in the
                    // same batch, so it cannot drop duplicates within one page.
                    if (itemFilter.accept(items, item)) {
                        filtered.add(item);
                    }
                }
            }
            return filtered;
        }
        return current;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    protected void appendItems(List<T> result) {
        // Checked before loadedCount grows and again after, so with a total the second check sees
        // the new count.
        updateEndState(result);
        if (result != null) {
            loadedCount += result.size();
            List<T> items = filterItems(result);
            this.items.addAll(items);
        }
        updateEndReached();
    }

    protected void replaceItems(List<T> result) {
        this.items.clear();
        // Clearing the count too lets a refresh count from zero. page is left as the caller set
        // it.
        this.loadedCount = 0;
        appendItems(result);
    }

    /**
     * 由子类指定加载的数据
     */
    protected LoadResult<T> executeAsync(Bundle bundle) {
        return null;
    }

    protected int onLoadFinished(LoadResult<T> result, boolean append) {
        int code;

        if (result != null && result.getStatus().isSuccess()) {
            //返回处理结果
            code = 0;

            List<T> resultItems = result.items;
            if (resultItems != null) {
                if (resultItems.isEmpty()) {
                    // An empty refresh clears everything through reset, which also sets page to 0
                    // and endReached to false. An empty append marks the end when total is
                    // unknown.
                    if (!append) {
                        reset();
                    } else {
                        appendItems(resultItems);
                    }
                    code = -10;
                } else {
                    if (append) {
                        appendItems(resultItems);
                    } else {
                        replaceItems(resultItems);
                    }
                }
            } else {
                if (!append) {
                    reset();
                } else {
                    appendItems(resultItems);
                }
                code = -10;
            }
            // Every successful result redraws the whole list, including the -10 empty cases.
            this.notifyDataSetChanged();
        } else {
            // The failed page is given back so the next loadMore asks for it again.
            decrementPage();
            code = result != null ? result.getStatus().getCode() : -11;
        }

        return code;
    }

    public boolean isLoading() {
        // True while the task is running; a task not yet started, or one already finished, does
        // not count.
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.PENDING
                && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Bundle getLastBundle() {
        return lastBundle;
    }

    public int getTotal() {
        return total;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setItemFilter(ItemFilter<T> itemFilter) {
        this.itemFilter = itemFilter;
    }

}
