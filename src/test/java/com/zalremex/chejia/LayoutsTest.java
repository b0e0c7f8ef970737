/*
 * Inflates each layout id found by reflection on R.layout under a throwaway FrameLayout parent,
 * collecting every failure instead of stopping at the first, so one run reports all broken layouts
 * at once.
 */
package com.zalremex.chejia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalremex.chechong.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Inflates every layout in R.layout, so a wrong view class, attribute or resource reference in
 * any of them shows up here rather than on the screen that uses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // A fully set-up Activity provides the themed context the layouts' attributes resolve
        // against.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<String>();
        Field[] fields = R.layout.class.getFields();
        for (Field field : fields) {
            try {
                // Passing a parent lets the root's layout params be resolved; false keeps the view
                // unattached.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
            } catch (Throwable e) {
                Throwable cause = e;
                // Walks to the deepest cause so each entry names the innermost error rather than a
                // wrapping exception.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(field.getName() + ": " + cause);
            }
        }
        // Keeps the test from passing vacuously if reflection finds no layout fields.
        assertTrue(fields.length > 0);
        assertTrue(failures.size() + " of " + fields.length + " layouts fail:\n" + String.join("\n", failures),
                failures.isEmpty());
    }
}
