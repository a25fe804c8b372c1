/*
 * Launches on index 20, where Open shows the premium dialog, and swaps the activity's billing
 * processor for a subclass that records each product id passed to purchase before handing it on.
 * The tests check that the dialog's buttons buy or only close, that a reported purchase rebuilds
 * the pager and hides the banner, which billing errors ask to buy again, and that activity results
 * reach the billing processor.
 */
package com.example.ahsan.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.resume.builder.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Buying premium: the premium dialog, the billing processor's callbacks and activity results. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    MainActivity activity;
    String productId;
    // The products that the activity asks the billing processor to buy; no store answers here.
    final List<String> purchases = new ArrayList<>();

    @Before
    public void launchOnAGatedPage() throws Exception {
        activity = StartApp.launch(20).get();
        productId = activity.getString(R.string.product_id);
        // Assigned after launch, so only purchases asked for from here on are recorded; the
        // activity is passed as the billing handler, and the tests call those callbacks on it
        // directly.
        activity.bp = new BillingProcessor(activity, "YOUR_LICENSE_KEY", activity) {
            @Override
            public boolean purchase(Activity activity, String productId) {
                purchases.add(productId);
                return super.purchase(activity, productId);
            }
        };
    }

    @Test
    public void proBuysTheProductAndNotproOnlyCloses() {
        DocumentTest.click(activity, R.id.btnOpen);
        Dialog premium = ShadowDialog.getLatestDialog();
        DocumentTest.clickIn(premium, R.id.notpro);
        assertFalse(premium.isShowing());
        assertTrue(purchases.isEmpty());

        DocumentTest.click(activity, R.id.btnOpen);
        premium = ShadowDialog.getLatestDialog();
        DocumentTest.clickIn(premium, R.id.pro);
        assertFalse(premium.isShowing());
        // Pro asks for exactly one purchase, of the product_id string resource.
        assertEquals(List.of(productId), purchases);
    }

    @Test
    public void aFinishedPurchaseRebuildsThePagerAndHidesTheBanner() {
        PagerAdapter before = MainActivity.viewPager.getAdapter();
        // A null details argument suffices; the test only expects a new adapter over the same 21
        // pages and the ad layout gone.
        activity.onProductPurchased(productId, null);

        assertNotSame(before, MainActivity.viewPager.getAdapter());
        assertEquals(21, MainActivity.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.adLayout).getVisibility());
    }

    @Test
    public void billingErrors102And103AskAgain() {
        activity.onBillingError(102, null);
        activity.onBillingError(103, null);
        activity.onBillingError(110, null);
        // Two recorded purchases: one each for 102 and 103, none for 110.
        assertEquals(List.of(productId, productId), purchases);
    }

    @Test
    public void activityResultsGoToTheBillingProcessorFirst() {
        // A purchase whose signature does not verify against the licence key: the billing
        // processor reports error 102, and the activity asks again.
        Intent data = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "unsigned");
        activity.onActivityResult(32459, Activity.RESULT_OK, data);

        // The activity is expected to hand the result to the billing processor, whose rejection of
        // the signature produces the one retry.
        assertEquals(List.of(productId), purchases);
        assertFalse(activity.bp.isPurchased(productId));
    }
}
