/*
 * launch reads the pack1 array of cvs.json, turns each name into its large drawable id, and builds
 * MainActivity through Robolectric's full setup with those ids and the position as extras; the
 * other test classes launch through it too. start presses the button whose text matches -Dclick,
 * idles the main looper so posted work runs, then prints the content view through describe, the
 * latest dialog if still showing, the latest toast and each intent the activity started.
 */
package com.example.ahsan.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.resume.builder.maker.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The start (see README): launches MainActivity in Robolectric as the catalogue screen does, with
 * images_array made of the drawables that assets/cvs.json names and the page that -Dposition gives
 * (0 when absent), and prints what the screen holds. -Dclick=Open, Sync or Share presses that
 * button first and prints what follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static ActivityController<MainActivity> launch(int position) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (InputStream in = app.getAssets().open("cvs.json")) {
            // The \A delimiter makes the whole stream one token; an empty asset would make next()
            // throw.
            JSONArray pack = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("pack1");
            int[] images = new int[pack.length()];
            for (int i = 0; i < images.length; i++) {
                String name = pack.getJSONObject(i).getString("name") + "large";
                // getIdentifier gives 0 when no drawable has the name, so cv1 becomes the id of
                // cv1large, or 0.
                images[i] = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
            }
            Intent intent = new Intent(app, MainActivity.class)
                    .putExtra("images_array", images)
                    .putExtra("position", position);
            // setup() runs create, start, post-create, resume and visible, so views exist when the
            // caller gets the activity.
            return Robolectric.buildActivity(MainActivity.class, intent).setup();
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(Integer.getInteger("position", 0)).get();
        String click = System.getProperty("click");
        if (click != null) {
            for (int id : new int[]{R.id.btnOpen, R.id.btnSync, R.id.btnShare}) {
                TextView button = activity.findViewById(id);
                // Matching ignores case, so -Dclick=open presses the button reading Open; a value
                // matching no button presses nothing.
                if (button.getText().toString().equalsIgnoreCase(click)) {
                    System.out.println("pressed: " + button.getText());
                    button.performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder screen = new StringBuilder("screen: " + activity.getTitle());
        describe(activity.findViewById(android.R.id.content), screen);
        System.out.println(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder shown = new StringBuilder("dialog:");
            describe(dialog.getWindow().getDecorView(), shown);
            System.out.println(shown);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity removes one intent per call, so each started intent prints once,
        // in order.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }

    static void describe(View view, StringBuilder out) {
        // Hidden or gone views are skipped with their whole subtree, such as the ad layout once
        // premium hides it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup so the pager prints as one line: index 8 of 21 prints as page 9
        // of 21.
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            out.append("\n  pager: page ").append(pager.getCurrentItem() + 1).append(" of ")
                    .append(pager.getAdapter().getCount()).append(", template ")
                    .append(((MainActivity) view.getContext()).getItemname());
        } else if (view instanceof AdView) {
            out.append("\n  banner ad: ").append(((AdView) view).getAdUnitId());
        } else if (view instanceof TextView) {
            out.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            out.append("\n  image: ").append(view.getResources().getResourceEntryName(view.getId()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
