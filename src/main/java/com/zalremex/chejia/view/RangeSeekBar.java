/*
 * Lets the user pick a price range in 万 using a min handle and a max handle over a grey track,
 * with a green segment between them. fillLabels builds the label list once. A handle's label index
 * is (x - offset) / stepWidth. onMeasure recomputes the geometry, clamps the handles and refreshes
 * their labels. onLayout places the children and applies any value queued by setProgress, and
 * lifting a finger triggers a new layout. getMaxValue reads the max handle's current label text.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalremex.chechong.R;

import java.util.ArrayList;

public class RangeSeekBar extends RelativeLayout {

    /**
     * In single-bar mode the min handle is hidden, and clampBars parks it at x = -1000.
     */
    private boolean singleBar;
    private int barWidth = 40;
    private int barHeight = 40;
    private int barPadding = 5;
    private final int grayColor = 0xff888888;
    private final int greenColor = 0xff00ff00;
    private int barY = 0;
    private int startX = 0;

    private int viewWidth;
    private int viewHeight;
    private int sidePadding = 0;
    private int offset = 0;

    public RangeSeekBar(Context context) {
        super(context);
        initViews();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private float density;
    private void initViews() {
        fillLabels();
        density = getResources().getDisplayMetrics().density;
        barPadding = (int) (3 * density);
        barWidth = getResources().getDimensionPixelSize(R.dimen.bar_w);
        barHeight = getResources().getDimensionPixelSize(R.dimen.bar_text_h) + getResources().getDimensionPixelSize(R.dimen.bar_h)/2;
        // Text height plus half the bar height, doubled.
        barHeight = barHeight * 2;
        addBars();
    }

    private ArrayList<String> labels = new ArrayList<String>();

    /**
     * Builds 73 numeric labels followed by 不限, 74 entries in all. That is 0-30 by 1 (31 labels),
     * 32-70 by 2 (20), 75-120 by 5 (10), 130-200 by 10 (8), then 300, 400, 500 and 600.
     */
    private void fillLabels() {
// 0 ~ 30，1万为一档
// 30 ~ 70，2万为一档
// 70 ~ 120，5万为一档
// 120 ~ 200，10万为一档
// 200 ~ 600，100万为一档
// 最后一档显示为“不限”
        int i = 0;
        while(true) {
            labels.add(i + "万");
            if(i < 30) {
                i += 1;
                continue;
            }

            if(i < 70) {
                i += 2;
                continue;
            }

            if(i < 120) {
                i += 5;
                continue;
            }

            if(i < 200) {
                i += 10;
                continue;
            }

            // This check is reached only once i is 200 or more. 200 steps to 300, and the loop
            // ends after 600 has been added.
            if(i >= 600) {
                break;
            }

            i += 100;
        }

        // getMaxValue reports this last entry as -1.
        labels.add("不限");
    }

    private void addBars() {
        createBackgrounds();
        createBars();
    }

    private RangeBar minBar;
    private RangeBar maxBar;

    private void createBars() {
        BarView minBarView = new BarView(getContext());
        addView(minBarView);
        // The min handle starts with width 0 and the max handle with barWidth. Every clamp and
        // spacing rule uses these widths.
        minBar = new RangeBar(startX, barY, minBarView, 0, barHeight);
        minBar.defaultIndex = 0;
        minBarView.setDataSet(minBar);

        BarView maxBarView = new BarView(getContext());
        addView(maxBarView);
        maxBar = new RangeBar(startX, barY, maxBarView, barWidth, barHeight);
        // "30万" sits at index 30 of the label list.
        maxBar.defaultIndex = indexOfLabel("30万");
        maxBarView.setDataSet(maxBar);

    }

    public void setSingleBar(boolean single) {
        singleBar = single;
        if(single) {
            minBar.view.setVisibility(View.GONE);
        } else {
            minBar.view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A mutable rectangle for one child view, applied by layoutBar. In clampBars, locked decides
     * which handle gives way when the two overlap.
     */
    public class RangeBar {
        public int defaultIndex;
        public int x;
        public int y;
        public View view;
        public int width;
        public int height;
        public boolean locked;

        public RangeBar(int x, int y, View view, int width, int height) {
            this.x = x;
            this.y = y;
            this.view = view;
            this.width = width;
            this.height = height;
        }

        public void layoutBar() {
            view.layout(x, y, x+width, y+height);
        }
    }

    private RangeBar baseBar;
    private RangeBar selectedBar;

    private void createBackgrounds() {
        View grayLine = new View(getContext());
        grayLine.setBackgroundColor(grayColor);
        View greenLine = new View(getContext());
        greenLine.setBackgroundColor(greenColor);

        addView(grayLine);
        addView(greenLine);

        baseBar = new RangeBar(0, 0, grayLine, 0, barPadding);
        selectedBar = new RangeBar(0,0,greenLine,0,barPadding);
    }

    /**
     * An unknown label falls back to index 0. For example, "31万" is not in the list, so it maps to
     * "0万".
     */
    private int indexOfLabel(String label) {
        for(int i=0;i<labels.size();i++) {
            if(label.equals(labels.get(i))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used directly, whatever the measure mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The handles are centred vertically, and the track is a barPadding-tall line centred on
        // the same axis.
        barY = (viewHeight - barHeight) / 2;
        minBar.y = barY;
        maxBar.y = barY;

        baseBar.x = sidePadding;
        baseBar.y = (viewHeight-barPadding) / 2;
        baseBar.width = viewWidth - sidePadding * 2;

        labelCount = labels.size();
        // trackWidth uses the offset from the previous pass, because computeOffset runs after it.
        // For example, a base width of 740, offset 0 and a handle width of 40 give 700, which
        // across 74 labels is about 9.46 px per step.
        trackWidth = baseBar.width - offset - maxBar.width;
        stepWidth = trackWidth / (double)labelCount;

        computeOffset();
        clampBars();
        updateLabels();

        measureChild(minBar.view, widthMeasureSpec, heightMeasureSpec);
        measureChild(maxBar.view, widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int trackWidth;
    private int labelCount;
    private double stepWidth;

    private void computeOffset() {
        // With minRange 1 or more and a zero-width min handle the offset is 0. With minRange 0 it
        // becomes one step width.
        offset = Math.max(0, (int) (minBar.width - (minRange - 1) * stepWidth));
    }

    private void clampBars() {
        // If the handles overlap, a locked max handle pulls the min handle back to sit just left
        // of it. Otherwise the max handle is pushed right.
        if(minBar.x + minBar.width > maxBar.x) {
            if(maxBar.locked) {
                minBar.x += maxBar.x - (minBar.x + minBar.width);
            } else {
                maxBar.x += (minBar.x + minBar.width) - maxBar.x;
            }

        }

        if(singleBar) {
            minBar.x = -1000;
        } else {
            // Leaves room to the right of the min handle for both handles' widths.
            int maxX = viewWidth - sidePadding - maxBar.width - minBar.width;
            if(minBar.x <= sidePadding) {
                minBar.x = sidePadding;
            } else if(minBar.x >= maxX) {
                minBar.x = maxX;
            }
        }

        int maxLimitX = viewWidth - sidePadding - maxBar.width;
        // The max handle is kept between the right edge of the min handle and the right edge of
        // the view minus its own width.
        int minLimitX = Math.max(minBar.x + minBar.width, 0);

        if(maxBar.x <= minLimitX) {
            maxBar.x = minLimitX;
        } else if(maxBar.x >= maxLimitX) {
            maxBar.x = maxLimitX;
        }

        // The green segment runs from the left of the min handle to the left of the max handle.
        selectedBar.x = minBar.x;
        selectedBar.y = (viewHeight-barPadding) / 2;
        selectedBar.width = maxBar.x - minBar.x;
    }

    private int minRange;

    public void setMinRange(int min) {
        minRange = min;
    }

    private void updateLabels() {
        // The fractional index is truncated. For example, x 300, offset 0 and step 9.46 give 31.7,
        // so index 31, which is "32万". An index at or past labelCount shows 不限.
        double minIndexWidth = Math.max(minBar.x - offset, 0) / stepWidth;
        if(minIndexWidth < labelCount) {
            String minText = labels.get((int) minIndexWidth);
            ((BarView) minBar.view).setText(minText);
        } else {
            ((BarView) minBar.view).setText("不限");
        }

        double maxIndexWidth = Math.max(maxBar.x - offset, 0) / stepWidth;
        if(maxIndexWidth < labels.size()) {
            String maxText = labels.get((int) maxIndexWidth);
            ((BarView) maxBar.view).setText(maxText);
        } else {
            ((BarView) maxBar.view).setText("不限");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        baseBar.layoutBar();
        selectedBar.layoutBar();
        minBar.layoutBar();

        // A pendingProgress of 0 means nothing is queued, so setProgress(0) only triggers a normal
        // layout. A negative value selects 不限. The max handle is moved to that label's index,
        // clamped, laid out again, and the queued value is cleared.
        if(pendingProgress == 0) {
            maxBar.layoutBar();
        } else {
            String pStr = "不限";
            if(pendingProgress >= 0) {
                pStr = pendingProgress + "万";
            }
            int defaultIndex = indexOfLabel(pStr);
            maxBar.x = (int) (defaultIndex * stepWidth + offset);
            clampBars();
            selectedBar.layoutBar();
            minBar.layoutBar();
            maxBar.layoutBar();
            pendingProgress = 0;
        }

        updateLabels();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            // When a finger is lifted, onMeasure runs again to clamp the handles and refresh their
            // labels.
            requestLayout();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Parses the text that updateLabels gave the max handle. For example, "45万" gives 45 and "不限"
     * gives -1.
     */
    public int getMaxValue() {
        String text = ((BarView)maxBar.view).getText();
        if("不限".equals(text)) {
            return -1;
        }
        text = text.replace("万", "");
        return Integer.parseInt(text);
    }

    private int pendingProgress;
    public void setProgress(int progress) {
        pendingProgress = progress;
        requestLayout();
    }

}
