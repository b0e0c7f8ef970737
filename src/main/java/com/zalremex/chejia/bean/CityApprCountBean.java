/*
 * Builds colored display text for a city's appraiser count, highlighting the keyword inside the
 * content.
 */
package com.zalremex.chejia.bean;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 城市车顾问数实体类
 */
public class CityApprCountBean {
    public String kword;
    public String content;

    /**
     * Splits content on kword and rebuilds it as gray segments joined by the orange keyword. For
     * example, "A12B" with kword "12" gives gray A, orange 12, gray B. split treats kword as a
     * regular expression, and limit -1 keeps trailing empty parts so a keyword at the end is still
     * shown. If either value is empty, the whole content is rendered gray.
     */
    public Spanned convertToHtml() {
        Spanned text;
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(kword)) {
            String keywordHtml = String.format("<font color=\"#%s\">" + kword + "</font>", "FD8009");
            String parts[] = content.split(kword, -1);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                String item = String.format("<font color=\"#%s\">" + parts[i] + "</font>", "828284");
                builder.append(item);
                if (i + 1 != parts.length) {
                    builder.append(keywordHtml);
                }
            }
            text = Html.fromHtml(builder.toString());
        } else {
            text = Html.fromHtml(String.format("<font color=\"#%s\">" + content + "</font>", "828284"));
        }
        return text;
    }
}
