/*
 * Sends each non-empty search text to SearchFriendResultView.onQueryChanged; clearing the field
 * leaves the view untouched.
 */
package com.zalremex.chejia.view;

class SearchQueryListener implements SearchView.OnTextChangedListener {
    final SearchFriendResultView view;

    SearchQueryListener(SearchFriendResultView searchFriendResultView) {
        this.view = searchFriendResultView;
    }

    @Override
    public void onTextChanged(String searchText) {
        if(searchText.length() > 0 )
        this.view.onQueryChanged(searchText);
    }
}
