/*
 * Checks what MainActivity shows when launched through StartApp.launch. The first test opens on
 * index 4 of the 21 templates and expects the page, template name, page image, first banner unit,
 * storage-permission request and static formList to match. The second stores the ad preference as
 * false before launch and expects the second banner unit.
 */
package com.example.ahsan.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.resume.builder.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void showsEveryTemplateFromThePositionWithTheFirstBannerWhileUnpaid() throws Exception {
        // Positions count from 0 while template names count from 1, so index 4 is cv5 with its
        // large drawable.
        MainActivity activity = StartApp.launch(4).get();

        ViewPager pager = activity.findViewById(R.id.lvCvs);
        assertEquals(21, pager.getAdapter().getCount());
        assertEquals(4, pager.getCurrentItem());
        assertEquals("cv5", activity.getItemname());
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 4);
        assertEquals(R.drawable.cv5large, shadowOf(page.getDrawable()).getCreatedFromResId());

        LinearLayout ad = activity.findViewById(R.id.adLayout);
        assertEquals(activity.getString(R.string.banner_id_1), ((AdView) ad.getChildAt(0)).getAdUnitId());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        assertEquals(21, MainActivity.formList.size());
        assertEquals("cv1", MainActivity.formList.get(0).get("name"));
        assertEquals("cv21", MainActivity.formList.get(20).get("name"));
    }

    @Test
    public void theStoredPreferenceChoosesTheSecondBanner() throws Exception {
        // commit writes synchronously, so the value is stored before the activity reads it at
        // launch; without it Preferences.getAd_id_1 would give its default, true.
        RuntimeEnvironment.getApplication().getSharedPreferences(Preferences.NAME, 0).edit()
                .putBoolean(Preferences.AD_ID_1, false).commit();
        MainActivity activity = StartApp.launch(0).get();

        LinearLayout ad = activity.findViewById(R.id.adLayout);
        assertEquals(activity.getString(R.string.banner_id_2), ((AdView) ad.getChildAt(0)).getAdUnitId());
    }
}
