package app.listeners;

import androidx.appcompat.widget.SearchView;

import com.ralvavio.main.torobid.activity.LoadDtcActivity;

/**
 * Query-text listener of a SearchView. Kind 17 (the only kind in use) filters LoadDtcActivity's
 * code list by the typed text. The answer to the SearchView is `handled`: false leaves the
 * view's own handling (hiding the keyboard on submit) in place.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final Object owner;
    public final SearchView searchView;
    public final int kind;
    public final boolean handled;

    public SearchQueryListener(Object owner, SearchView searchView, int kind, boolean handled) {
        this.owner = owner;
        this.searchView = searchView;
        this.kind = kind;
        this.handled = handled;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String text) {
        ((LoadDtcActivity) owner).adapter.getFilter().filter(text);
        return handled;
    }
}
