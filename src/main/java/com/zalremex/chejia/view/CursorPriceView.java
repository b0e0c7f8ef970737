/*
 * Shows a text beside an image, both inflated from the cursor_price layout.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalremex.chechong.R;

public class CursorPriceView extends LinearLayout {
    private TextView textView;
    private ImageView imageView;

    public CursorPriceView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cursor_price,null);
        addView(view);
        textView = (TextView) view.findViewById(R.id.cursor_text);
        imageView = (ImageView) view.findViewById(R.id.cursor_img);
    }

    public void setText(String text){
        textView.setText(text);
    }
    public void setImg(int drawable){
        imageView.setImageResource(drawable);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the resources.
     */
    public void setTextColor(int color){
        textView.setTextColor(getResources().getColor(color));
    }

    /**
     * Returns the image's measured width, which is 0 until the view has been measured.
     */
    public int getCircleWidth(){
        return imageView.getMeasuredWidth();
    }

}
