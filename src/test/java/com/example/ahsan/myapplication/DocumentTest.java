/*
 * Each test launches MainActivity on a template page, presses Open, Sync or Share, and checks the
 * file under CVWriteApp in external storage, the toasts, dialogs and started intents. Before each
 * test the bucket property names a fresh temporary folder holding only cv1.docx, so cv1 can be
 * fetched while any other template exists only if store wrote it first. click and clickIn idle the
 * main looper so a posted download finishes before assertions; install makes intents resolve to a
 * package; connectivity is cut through RateUsAndConnectivityTest.connect.
 */
package com.example.ahsan.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;

import com.resume.builder.maker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.file.Files;

/** Open, sync and share a template's document, with their gates and error paths. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
    @Rule
    public TemporaryFolder bucket = new TemporaryFolder();
    /**
     * The file is 20000 bytes, zero except the first; the open test compares the fetched copy with
     * this array byte for byte and expects the last progress report, 20000 of 20000 bytes, to read
     * 100%.
     */
    byte[] document = new byte[20000];

    @Before
    public void fillBucket() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, but Robolectric gives every
        // test its own external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        document[0] = 'P';
        Files.write(bucket.newFile("cv1.docx").toPath(), document);
        System.setProperty("firebase.storage.bucket", bucket.getRoot().getPath());
    }

    @After
    public void emptyBucket() {
        System.clearProperty("firebase.storage.bucket");
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs work posted to the main looper, such as the download task's copy, so the
        // file, progress message and toast exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File stored(String name) {
        return new File(Environment.getExternalStorageDirectory(), "CVWriteApp/" + name + ".docx");
    }

    static File store(String name, String text) throws Exception {
        File f = stored(name);
        f.getParentFile().mkdirs();
        // A document written here lets a test tell whether the activity used the stored copy
        // instead of downloading.
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    static void install(String packageName, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void openFetchesAMissingDocumentThenOffersWordFromTheStore() throws Exception {
        MainActivity activity = StartApp.launch(0).get();
        // Page 0 is cv1, the only object in the bucket, so Open downloads it.
        click(activity, R.id.btnOpen);

        assertArrayEquals(document, Files.readAllBytes(stored("cv1").toPath()));
        assertEquals("Downloaded 100%...", shadowOf(activity.progressDialog).getMessage().toString());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Successfully Downloaded", ShadowToast.getTextOfLatestToast());
        // With no word-processor package installed, the dialog's install button is expected to
        // open that package's store page.
        clickIn(ShadowDialog.getLatestDialog(), R.id.btnInstall);
        assertEquals(Uri.parse("market://details?id=com.microsoft.office.word"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void openWithWordInstalledStartsWordOnTheStoredDocument() throws Exception {
        store("cv2", "stored");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher entry makes the package resolvable, and the install button is then expected
        // to start the document in it.
        install("com.microsoft.office.word", launcher);
        MainActivity activity = StartApp.launch(1).get();
        click(activity, R.id.btnOpen);

        assertNull(ShadowToast.getLatestToast());
        // cv2 is not in the bucket, so any download attempt would end in an error toast; no toast
        // and the unchanged text show the stored copy was opened.
        assertEquals("stored", new String(Files.readAllBytes(stored("cv2").toPath())));
        clickIn(ShadowDialog.getLatestDialog(), R.id.btnInstall);
        Intent word = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, word.getAction());
        assertEquals("com.microsoft.office.word", word.getComponent().getPackageName());
        assertEquals("com.catalog.broucher.maker.provider", word.getData().getAuthority());
        assertEquals("application/msword", word.getType());
    }

    @Test
    public void syncOffersTheCloudAppsForAFetchedOrStoredDocument() throws Exception {
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("https");
        install("browser", browser);
        MainActivity activity = StartApp.launch(0).get();
        // From here startActivity fails when no activity matches the intent, as on a device; the
        // browser filter above lets the https store page resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        click(activity, R.id.btnSync);
        assertTrue(stored("cv1").exists());
        clickIn(ShadowAlertDialog.getLatestAlertDialog(), R.id.btnOneDrive);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.microsoft.skydrive"),
                shadowOf(activity).getNextStartedActivity().getData());
        click(activity, R.id.btnSync);
        clickIn(ShadowAlertDialog.getLatestAlertDialog(), R.id.btnGoogleDrive);
        assertEquals("Please install Google Drive App", ShadowToast.getTextOfLatestToast());

        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("application/msword");
        install("com.google.android.apps.docs", send);
        click(activity, R.id.btnSync);
        Dialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        clickIn(chooser, R.id.btnGoogleDrive);
        // Choosing a drive closes the chooser before the send intent starts.
        assertFalse(chooser.isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.apps.docs", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.catalog.broucher.maker.provider", uri.getAuthority());

        // Offline, the next cloud choice is expected to toast the lack of connection.
        RateUsAndConnectivityTest.connect(null);
        click(activity, R.id.btnSync);
        clickIn(ShadowAlertDialog.getLatestAlertDialog(), R.id.btnOneDrive);
        assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFetchesAMissingDocumentThenSendsIt() throws Exception {
        MainActivity activity = StartApp.launch(0).get();
        // Share on page 0 first downloads cv1, then sends it with read permission granted so the
        // receiver can open the provider URI.
        click(activity, R.id.btnShare);

        assertTrue(stored("cv1").exists());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("application/msword", sent.getType());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.resume.builder.maker.provider", uri.getAuthority());
    }

    @Test
    public void pagesPastTheGatesNeedPremium() throws Exception {
        // At index 20 (cv21) Open and Sync both bring the premium dialog and nothing is fetched;
        // Share is gated at index 8 but not at 7.
        MainActivity activity = StartApp.launch(20).get();
        click(activity, R.id.btnOpen);
        Dialog premium = ShadowDialog.getLatestDialog();
        assertNotNull(premium.findViewById(R.id.pro));
        clickIn(premium, R.id.notpro);
        click(activity, R.id.btnSync);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pro));
        assertFalse(stored("cv21").exists());

        ViewPager pager = activity.findViewById(R.id.lvCvs);
        pager.setCurrentItem(8);
        click(activity, R.id.btnShare);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pro));
        pager.setCurrentItem(7);
        // No idle here, so the posted download has not run and the progress dialog is still the
        // latest dialog.
        activity.findViewById(R.id.btnShare).performClick();
        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineOrAMissingObjectFetchesNothing() throws Exception {
        // Index 2 is cv3, which the bucket lacks, so the download fails with an error toast, the
        // dialog closes and no file is left.
        MainActivity activity = StartApp.launch(2).get();
        click(activity, R.id.btnOpen);
        assertEquals("Error : Bad Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        assertFalse(stored("cv3").exists());

        RateUsAndConnectivityTest.connect(null);
        activity.viewPager.setCurrentItem(0);
        // Offline, Share refuses before any download, so cv1 is not fetched although the bucket
        // holds it.
        click(activity, R.id.btnShare);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("cv1").exists());
    }
}
