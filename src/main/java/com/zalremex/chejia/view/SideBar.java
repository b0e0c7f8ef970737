/*
 * An alphabetic index strip that draws a column of letters, maps a vertical touch to a row,
 * highlights that letter, shows it in an optional hint TextView and reports it with its adapter
 * position. After setAdapter, the letters are rebuilt from the adapter's LetterProvider entries
 * and rebuilt again on each data change through a DataSetObserver. onDraw stores topOffset and
 * cellHeight, and dispatchTouchEvent reuses them, so touch mapping follows the last drawn layout.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SideBar extends View {
    /**
     * A–Z is shown only until updateLetters replaces the whole array.
     */
    public String letters[] =
            {"A", "B", "C", "D", "E", "F", "G",
             "H", "I", "J", "K", "L", "M", "N",
             "O", "P", "Q", "R", "S", "T", "U",
             "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener touchListener;
    /**
     * -1 means no letter is highlighted, and reset returns to it.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private int topOffset;
    private int gap;
    private int cellHeight;
    private int maxCellHeight = (int) (10 * ScreenInfo.density);
    private Adapter adapter;
    private TextView hintView;
    /**
     * Maps each provider string to a position; a repeated string overwrites the entry, so the map
     * keeps the highest position returned for it.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
    private AdapterDataObserver dataObserver;

    public SideBar(Context context) {
        super(context);

        initMetrics();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initMetrics();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initMetrics();
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }


    public void setAdapter(Adapter adapter) {
        // The old adapter is detached first so that its data changes stop rebuilding this sidebar.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        dataObserver = new AdapterDataObserver();
        // The adapter must be non-null here and must implement LetterProvider, because
        // updateLetters casts to it.
        this.adapter.registerDataSetObserver(dataObserver);
        updateLetters();
    }

    private void initMetrics() {
        // The gap is 15 dp of spacing added to every row.
        gap = (int) (15 * getResources().getDisplayMetrics().density);
    }

    public void updateLetters() {
        ArrayList<String> newLetters = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            String name = ((LetterProvider) adapter).getLetter(i);
            // TextUtils.isEmpty skips both null and empty strings, so those positions get no row.
            if (!TextUtils.isEmpty(name)) {
                letterPositions.put(name, i);
                // Each non-empty position adds a row, so two positions that both return "A"
                // produce two A rows.
                newLetters.add(name.toUpperCase());
            }
        }
        String[] newLettersArray = newLetters.toArray(new String[] {});
        if (newLettersArray != null) {
            letters = newLettersArray;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // gets height and width of this view
        int height = getHeight();
        int width = getWidth();
        // calculates the extra height of each sidebar item, capped at maxCellHeight
        int singleHeight = (int) Math.min((double) (height - letters.length * gap) / letters.length, maxCellHeight);
        cellHeight = singleHeight;
             // Centers the block of rows vertically, but never starts higher than half a gap. In
             // the 1800 px example, max((1800 - 26 × 69) / 2, 22) = 22.
             topOffset = Math.max((height - letters.length * (gap + cellHeight)) / 2, gap / 2);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(R.color.side_bar));
            // uses a bold font for all items
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(13 * ScreenInfo.scaledDensity);
            // uses a different color and fake bold text for the selected item
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // gets the position of each item
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // yPos is the text baseline, half a gap below the top of row i. For i = 2 that is 22 +
            // 69 × 2 + 22 = 182.
            float yPos = topOffset + (gap + singleHeight) * i + gap / 2;
            canvas.drawText(letters[i], xPos, yPos, paint);

            // The paint is reset so the highlight color and fake bold do not carry over to the
            // next letter; each pass of the loop sets every property again.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int previousIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = touchListener;
        // Uses the same row pitch as onDraw. For y = 200, (200 - 22) / 69 = 2.58 gives row 2, and
        // the cast truncates toward zero, so y = 0 also gives row 0.
        final int index = (int) ((y - topOffset) / (gap + cellHeight));

        // Every action other than UP and CANCEL, such as DOWN and MOVE, is handled the same way.
        switch (action) {
        case MotionEvent.ACTION_UP:
            reset();
            break;
        case MotionEvent.ACTION_CANCEL:
            reset();
            break;
        default:
            setBackgroundResource(R.drawable.sidebar_background);
            // The listener and the hint update only when the row changes, so moving within one row
            // does not repeat callbacks.
            if (previousIndex != index) {
                if (index >= 0 && index < letters.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index], letterPositions.get(letters[index]));
                    }
                    if (hintView != null) {
                        hintView.setText(letters[index]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    selectedIndex = index;
                    invalidate();
                }
            }
            break;
        }
        // Returning true for every event keeps the whole gesture with this view.
        return true;
    }

    public void reset() {
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable. Both
        // use a color with zero alpha, which is transparent.
        if (Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(new ColorDrawable(0x0000000));
        } else {
            setBackground(new ColorDrawable(0x0000000));
        }
        selectedIndex = -1;
        invalidate();
        if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.touchListener = onTouchingLetterChangedListener;
    }

    public interface LetterProvider {
        abstract String getLetter(int position);
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s, int firstPos);
    }

    /**
     * Declared as an inner class so it can call updateLetters on its sidebar; only onChanged is
     * handled.
     */
    public class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            updateLetters();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
