/*
 * A search bar made of an edit field, a cancel button and a clear button. A SearchTextWatcher is
 * attached at construction, and setOnTextChanged replaces the single package-visible listener
 * rather than adding another. Cancel clears the text and then forwards the click to the optional
 * cancel listener, while clear only empties the field.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalremex.chechong.R;

public class SearchView extends LinearLayout implements View.OnClickListener {
    OnTextChangedListener textChangedListener;
    View cancelButton;
    View clearButton;
    private EditText searchEdit;
    private OnClickListener cancelListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.search_view, null);
        addView(view);

        cancelButton = findViewById(R.id.text_cancel);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        clearButton = findViewById(R.id.clear);

        bindListeners();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // The watcher is given this view so that it can reach the view's members.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    public void setOnTextChanged(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    public void setOnCancelListener(OnClickListener listener){
    	cancelListener=listener;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                // Clearing the text first means text watchers see the empty string before the
                // cancel listener runs.
                searchEdit.setText("");
                if(cancelListener!=null){
                	cancelListener.onClick(v);
                }
                break;
            case R.id.clear:
                searchEdit.setText("");
                break;
        }
    }

    public interface OnTextChangedListener {
        public void onTextChanged(String text);
    }
}
