package pagination;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to its last item, unless a page is loading or
 * the last page has come.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolls can reach the end. A layout pass reports dy of 0, so a plain
        // layout never loads a page.
        if (dy <= 0 || isLoading() || isLastPage()) {
            return;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // With 10 items the last index is 9, so the load starts once item 9 is visible. An empty
        // list gives -1 >= -1, but only after a downward scroll.
        if (lastVisible >= layoutManager.getItemCount() - 1) {
            loadMoreItems();
        }
    }

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    protected abstract void loadMoreItems();

    public abstract void onReset();
}
