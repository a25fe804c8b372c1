/*
 * Drives MainActivity's back handling and its reaction to connectivity broadcasts. While the
 * rate-us flag is false, back brings up the rate dialog; a rating stores the flag through
 * Preferences and opens the store page, after which back on a later activity finishes at once,
 * while Done only closes the dialog. connect changes the shadow connectivity manager's active
 * network and calls each registered connectivity receiver directly, so the DroidNet stub's
 * receiver compares the new state with its cached one and tells its listeners only on a change.
 */
package com.example.ahsan.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.RatingBar;

import com.resume.builder.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The rate-us prompt on back, and the connectivity watch over a download's dialog. */
@RunWith(RobolectricTestRunner.class)
public class RateUsAndConnectivityTest {

    @Test
    public void aRatingIsStoredAndOpensTheStorePage() throws Exception {
        MainActivity activity = StartApp.launch(0).get();
        activity.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(5);

        assertFalse(rate.isShowing());
        assertTrue(Preferences.getRateusStatus(activity));
        assertEquals(Uri.parse("market://details?id=com.resume.builder.maker"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(activity.isFinishing());

        // The flag stored above persists in preferences, so this new activity's first back
        // finishes it without a prompt.
        MainActivity next = StartApp.launch(0).get();
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }

    @Test
    public void doneClosesThePromptAndTheNextBackLeaves() throws Exception {
        MainActivity activity = StartApp.launch(0).get();
        activity.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.findViewById(R.id.done_btn_rate_us).performClick();

        assertFalse(rate.isShowing());
        assertFalse(Preferences.getRateusStatus(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Sets the active network (null: none) and delivers the broadcast at once, ahead of the main looper's queue. */
    static void connect(NetworkInfo network) {
        // The DroidNet stub's isConnected reads this active network, so its receiver sees the new
        // state.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                receiver.broadcastReceiver.onReceive(RuntimeEnvironment.getApplication(), change);
            }
        }
    }

    @Test
    public void aDroppedConnectionClosesTheDownloadDialog() throws Exception {
        MainActivity activity = StartApp.launch(0).get();
        // No idle after the click, so the posted copy has not started and the progress dialog is
        // still showing when the connection drops.
        activity.findViewById(R.id.btnOpen).performClick();
        assertTrue(activity.progressDialog.isShowing());
        connect(null);

        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Internet is not available!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noDialogOrADestroyedActivityHearsNothing() throws Exception {
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        ActivityController<MainActivity> controller = StartApp.launch(0);
        // No download dialog is open, so losing the connection shows no toast.
        connect(null);
        assertNull(ShadowToast.getLatestToast());

        // Restoring the connection first makes the later connect(null) a change the receiver
        // passes on.
        connect(online);
        controller.get().findViewById(R.id.btnOpen).performClick();
        controller.pause().stop().destroy();
        connect(null);
        // The dialog stays up and no toast appears, so the destroyed activity no longer reacts to
        // connectivity.
        assertTrue(controller.get().progressDialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }
}
