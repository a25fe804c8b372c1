/*
 * Shows a pager of document template previews, downloads the chosen template as a .docx from
 * Firebase Storage into /CVWriteApp on external storage, and then opens it in Word, shares it, or
 * sends it to OneDrive or Google Drive. The current page gives the base name through getItemname.
 * Each action first checks whether that file is already stored, and if it is not, downloadShare or
 * downloadDocument fetches it and its success callback carries on the same action, guided by the
 * open flag and the itemname field. Google Play billing through BillingProcessor gates the later
 * pages and removes the banner ad after purchase, while DroidNet connectivity events close a
 * download dialog that is showing. A rate dialog is offered on the first back press, and the JSON
 * asset is parsed into the static formList at creation.
 */
package com.example.ahsan.myapplication;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.resume.builder.maker.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own billing handler and connectivity listener, so bp and mDroidNet report back into
 * the callbacks at the end of the class.
 */
public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler, DroidListener {
    PackageManager pm;
    /**
     * Static, so the pager of the latest created instance is reachable without a reference to the
     * activity; every onCreate reassigns it.
     */
    public static ViewPager viewPager;
    int position;
    public int[] images_array;
    /**
     * Base name of the document in use. getItemname, the download success callback, openFile, open
     * and dialog_show all read or write it, so whichever ran last decides which file the next step
     * touches.
     */
    public String itemname;
    boolean isInstalled;
    public static String path;

    /**
     * Static; holds the last URI that open or openFile handed to Word.
     */
    public static Uri uri;
    RatingBar bar;
    BillingProcessor bp;
    LinearLayout ad_Layout;
    /**
     * Shared by both download methods and by onInternetConnectivityChanged, which may dismiss it
     * before a download callback runs.
     */
    ProgressDialog progressDialog;
    /**
     * Shared by showMsWordDialog and showDialog. Each call replaces it, and the click listeners
     * dismiss whichever dialog is current.
     */
    Dialog dialog;
    JSONObject obj,jo_inside,right_inside;
    public static String filename;
    JSONArray m_jArry,right_arry;
    HashMap<String, String> m_li;
    /**
     * Static, so its contents outlive an instance and are shared by all of them; readJson refills
     * it.
     */
    public static ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();
    int tab_position=0;
    /**
     * Read by the downloadDocument success callback: true continues to open(), false to the cloud
     * dialog. Callers must set it before starting the download.
     */
    boolean open=false;
    /**
     * True between onResume and onPause; open() uses it to avoid showing a dialog while the
     * activity is paused.
     */
    boolean isActivityRunning=true;
    /**
     * Set by rateUS so that onBackPressed offers the rating dialog at most once per activity
     * instance.
     */
    boolean shown=false;
    private InterstitialAd mInterstitialAd;
    private DroidNet mDroidNet;
    /**
     * URI passed to the share intent, rebuilt on every share from the file path.
     */
    Uri filesuri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // images_array must come from the starting intent; getItemname later indexes it by the
        // current page, so it must be the same array the adapter shows.
        images_array = getIntent().getIntArrayExtra("images_array");
        position = getIntent().getIntExtra("position", 0);
        viewPager = findViewById(R.id.lvCvs);
        ItemArrayAdapter adapter = new ItemArrayAdapter(MainActivity.this, R.layout.simple_list_item, images_array);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        pm = getPackageManager();
        // Billing callbacks come back to this activity through the third argument.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
        // The banner is built only when product_id has not been bought; a stored preference picks
        // between two ad unit ids.
        if (!bp.isPurchased(getString(R.string.product_id))) {
            AdView mAdView = new AdView(this);
            if (Preferences.getAd_id_1(this)) {
                mAdView.setAdUnitId(getString(R.string.banner_id_1));
            } else {
                mAdView.setAdUnitId(getString(R.string.banner_id_2));
            }
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.loadAd(new AdRequest.Builder().build());
            // ad_Layout is assigned only here, in the not-purchased case; onProductPurchased later
            // hides it.
            ad_Layout = findViewById(R.id.adLayout);
            ad_Layout.addView(mAdView);
        }
        // Registration is paired with the removal in onDestroy; until then
        // onInternetConnectivityChanged receives events.
        DroidNet.init(this);
        mDroidNet = DroidNet.getInstance();
        mDroidNet.addInternetConnectivityListener(this);
        // From Android M on, external storage write access is a runtime permission; the request is
        // only made when it is not yet granted, and 1 is the request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

            }

        }
        readJson();
    }

    public String getItemname() {
        // The file name is the drawable's entry name with every "large" removed. For example, an
        // entry "cv3large" gives "cv3", and the file becomes /CVWriteApp/cv3.docx. The same base
        // name is used for the storage object in downloadShare and downloadDocument.
        itemname = getResources().getResourceEntryName(images_array[viewPager.getCurrentItem()]);
        itemname = itemname.replace("large", "");
        return itemname;
    }

    /**
     * Button handler. Without the product_id purchase, pages after index 7 open the premium dialog
     * and stop, so page 8 stops there while page 7 goes on. A stored file is shared at once;
     * otherwise downloadShare fetches it and shares it in its success callback.
     */
    public void shareFile(View v) {
        itemname = getItemname();
        File f = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/" + itemname + ".docx");
        if (!bp.isPurchased(getString(R.string.product_id))) {
            if (viewPager.getCurrentItem() > 7) {
                showDialog();
                return;
            }
        }
        if (!f.exists()) {
            open = true;
            downloadShare(itemname);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                filesuri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", f);

            } else {
                filesuri = Uri.fromFile(f);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Without the read grant flag the receiving app could not open the content URI.
            intent.setType("application/msword");
            intent.putExtra(Intent.EXTRA_STREAM, filesuri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    /**
     * Downloads name + ".docx" from the storage root into /CVWriteApp and then sends it with
     * ACTION_SEND, repeating the same intent as shareFile. Offline, it only shows a toast and
     * starts nothing.
     */
    public void downloadShare(String name) {
        if (isOnline(MainActivity.this)) {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Downloading...");
            // The progress dialog cannot be cancelled by the user; it is closed by the success or
            // failure listener or by a connectivity loss.
            progressDialog.setCancelable(false);
            progressDialog.show();
            File localFile;
            File s = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/");
            // The folder has to exist before getFile can write the local file.
            if (!s.exists()) {
                s.mkdirs();
            }
            localFile = new File(s, name + ".docx");
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            StorageReference documentRef = storageRef.child(name + ".docx");
            documentRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.this, "Successfully Downloaded", Toast.LENGTH_LONG).show();

                    // The path is rebuilt from name, the document that was downloaded.
                    File f = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/" + name + ".docx");
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        filesuri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", f);

                    } else {
                        filesuri = Uri.fromFile(f);
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("application/msword");
                    intent.putExtra(Intent.EXTRA_STREAM, filesuri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // Any download failure is reported with the same connection message, whatever
                    // the exception was.
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.this, "Error : Bad Internet Connection", Toast.LENGTH_LONG).show();
                }
            }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // Percentage of bytes received; for example, 512000 of 2048000 bytes gives
                    // 25.0, shown as "Downloaded 25%...". With a total of 0 the double division
                    // gives NaN or infinity instead of throwing.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    progressDialog.setMessage("Downloaded " + (int) progress + "%...");
                }
            });

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not on the device, which is
     * turned into false.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Package of the Microsoft Word app used to open the documents
    public static String packageName = "com.microsoft.office.word";

    /**
     * Starts the purchase flow for "brocher_maker" through the bp field unless it is already
     * owned; ma must be an Activity, since it is cast for the purchase call.
     */
    public void inApp(Context ma) {
        new BillingProcessor(ma
                , "YOUR_LICENSE_KEY", this);
        if (!bp.isPurchased("brocher_maker")) {
            bp.purchase((Activity) ma, "brocher_maker");
        }
    }

    /**
     * Parses the "pack1" array of the cvs.json asset and stores each element's "name" in a
     * one-entry map in formList. A JSONException is only printed, leaving formList holding
     * whatever it had reached.
     */
    public void readJson() {
        try {
            obj = new JSONObject(loadJSONFromAsset());
            m_jArry = obj.getJSONArray("pack1");
            formList.clear();
            for (int i = 0; i < m_jArry.length(); i++) {

                jo_inside = m_jArry.getJSONObject(i);

                Log.d("Details-->", jo_inside.getString("name"));

                String map_name = jo_inside.getString("name");
                m_li = new HashMap<String, String>();
                m_li.put("name", map_name);
                // formList is static. It is emptied above, so every readJson call leaves one entry
                // per "pack1" element.
                formList.add(m_li);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the cvs.json asset into a UTF-8 string, taking available() as the size and filling the
     * buffer with one read call. It returns null on an IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("cvs.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Downloads name + ".docx" into /CVWriteApp like downloadShare, but on success continues with
     * open() or dialog_show() as the open flag says. This dialog keeps the default cancelable
     * setting.
     */
    public void downloadDocument(String name) {
        if (isOnline(MainActivity.this)) {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Downloading...");
            progressDialog.show();
            File localFile;
            File s = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/");
            if (!s.exists()) {
                s.mkdirs();
            }
            localFile = new File(s, name + ".docx");
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            StorageReference documentRef = storageRef.child(name + ".docx");
            documentRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // The dialog may already be gone, because onInternetConnectivityChanged
                    // dismisses it when the network drops.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // open() and dialog_show() read itemname, so it names the downloaded document.
                    itemname = name;
                    Toast.makeText(MainActivity.this, "Successfully Downloaded", Toast.LENGTH_LONG).show();
                    if (open == true) {
                        open();
                    } else {
                        dialog_show();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.this, "Error : Bad Internet Connection", Toast.LENGTH_LONG).show();
                }
            }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // Same percentage as in downloadShare; for example, 300 of 1200 bytes shows
                    // "Downloaded 25%...".
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    progressDialog.setMessage("Downloaded " + (int) progress + "%...");
                }
            });

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; getActiveNetworkInfo
     * returns null when there is no network at all.
     */
    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Handler for the open and sync buttons. Pages after index 19 need the "brocher_maker"
     * purchase; for example, page 20 without it shows the premium dialog, while page 19 always
     * goes through.
     */
    public void onBtnClick(View v) {
        switch (v.getId()) {

            case R.id.btnOpen:
                if (viewPager.getCurrentItem() > 19) {
                    if (!bp.isPurchased("brocher_maker")) {
                        showDialog();
                    } else {
                        onClick(MainActivity.this);
                    }

                } else {
                    onClick(MainActivity.this);
                }

                break;
            case R.id.btnSync:
                if (viewPager.getCurrentItem() > 19) {
                    if (!bp.isPurchased("brocher_maker")) {
                        showDialog();

                    } else {
                        sync(MainActivity.this);
                    }
                } else {
                    sync(MainActivity.this);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Builds the Word dialog in two states. When Word is missing, its button leads to the store
     * listing; when Word is installed, the icon and button images are swapped and the button opens
     * the file.
     */
    public void showMsWordDialog(boolean installed) {
        View view = getLayoutInflater().inflate(R.layout.msworddialog, null);
        dialog=new Dialog(MainActivity.this);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        ImageView install = view.findViewById(R.id.btnInstall);
        ImageView ic = view.findViewById(R.id.icon);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        if (!installed) {
            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The market: scheme needs a store app; if none can handle it,
                        // ActivityNotFoundException falls back to the web listing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    dialog.dismiss();
                }
            });

        } else {
            ic.setImageResource(R.drawable.popup_img);
            install.setImageResource(R.drawable.button);
            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // openFile reads itemname, so this opens the document chosen or downloaded
                    // last.
                    openFile();
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        isActivityRunning=false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isActivityRunning=true;
        super.onResume();
    }

    /**
     * Hands the stored document to Word by turning Word's launch intent into an ACTION_VIEW with
     * the file as data. If the file is missing or Word has no launch intent, nothing happens.
     */
    public void openFile() {
        File f = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/" + itemname + ".docx");
        if (f.exists()) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                // From N on a content URI is required; getUriForFile needs a FileProvider
                // registered under this exact authority whose paths cover the file.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(MainActivity.this,"com.catalog.broucher.maker.provider",f);

                } else {
                    uri= Uri.fromFile(f);
                }
                intent.setDataAndType(uri, "application/msword");
                startActivity(intent);
            }
        }

    }

    /**
     * Offers a rating dialog. Any change to the rating bar records the rated status, closes the
     * dialog and opens this app's store page, while Done only closes it, so a later activity
     * instance may ask again.
     */
    public void rateUS() {
        shown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialoglayout = getLayoutInflater().inflate(R.layout.rateus, null);
        builder.setView(dialoglayout);
        bar = dialoglayout.findViewById(R.id.rating);
        Button done = dialoglayout.findViewById(R.id.done_btn_rate_us);
        final AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            // Any change counts, whatever the star value, and the arguments are ignored.
            public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
                alert.dismiss();
                Preferences.setRateusStatus(MainActivity.this);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Opens itemname's document. Below Android M it sends an ACTION_VIEW with a file URI to any
     * matching app, and a toast covers the case where none exists; from M on it shows the Word
     * dialog.
     */
    public void open() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File f = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/" + itemname + ".docx");
            if (f.exists()) {
                try {

                    Intent i = new Intent();
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    i.setAction(Intent.ACTION_VIEW);
                    uri=Uri.fromFile(f);
                    i.setDataAndType(uri, "application/msword");
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "No app found to open the document", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            isInstalled = isPackageInstalled(packageName, pm);
            // The download callback can arrive after the activity has paused; in that case no
            // dialog is shown.
            if(isActivityRunning)
            {
                if (!isInstalled) {
                    showMsWordDialog(false);
                } else {
                    showMsWordDialog(true);

                }
            }

        }
    }






    /**
     * Handler used for the open button: a stored file is opened at once, otherwise open is set so
     * the download callback opens it afterwards.
     */
    public void onClick(final Context m) {
        isInstalled = isPackageInstalled(packageName, pm);

        itemname = getItemname();
        File f = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/" + itemname + ".docx");
        if (!f.exists()) {
            open = true;
            downloadDocument(itemname);
        } else {
            open();
        }
    }

    /**
     * Shows the cloud choice dialog for itemname's document. Each button sends the file to one
     * app, and if that app is missing, OneDrive's button falls back to its store page while Google
     * Drive's button only shows a toast.
     */
    public void dialog_show() {
        View innerView = LayoutInflater.from(MainActivity.this).inflate(R.layout.cloud_option_layout, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        builder.setCancelable(true);

        ImageView onedrive = innerView.findViewById(R.id.btnOneDrive);
        ImageView googledrive = innerView.findViewById(R.id.btnGoogleDrive);
        ImageView close = innerView.findViewById(R.id.btnClose);


        final AlertDialog cloudDialog = builder.create();
        // Both cloud buttons dismiss the dialog after every outcome, including offline.
        onedrive.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isOnline(MainActivity.this)) {
                    try {
                        File f = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/" + itemname + ".docx");
                        Uri uri;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(MainActivity.this, "com.catalog.broucher.maker.provider", f);

                        } else {
                            uri= Uri.fromFile(f);
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("application/msword");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // setPackage limits the send to this one app; if it is not installed,
                        // startActivity throws ActivityNotFoundException and the catch below runs.
                        intent.setPackage("com.microsoft.skydrive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (Exception e) {

                        // Any exception in the try block, including a failed URI build, leads to
                        // this store page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.microsoft.skydrive")));

                    }

                } else{
                    Toast.makeText(MainActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                }
                cloudDialog.dismiss();
            }
        });
        googledrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(MainActivity.this)) {
                    try {
                        File f = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/" + itemname + ".docx");
                        Uri uri;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(MainActivity.this, "com.catalog.broucher.maker.provider", f);

                        } else {
                            uri= Uri.fromFile(f);
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("application/msword");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Restricts the send to the Google Drive app, with the same read grant as
                        // the OneDrive path.
                        intent.setPackage("com.google.android.apps.docs");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Please install Google Drive App", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                }
                cloudDialog.dismiss();
            }
        });
        // cancel rather than dismiss, so the dialog counts as cancelled.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cloudDialog.cancel();
            }
        });
        // The content view is set on the created dialog before show, so the button listeners above
        // already belong to views it contains.
        cloudDialog.setView(innerView);
        cloudDialog.show();
    }

    /**
     * Same as onClick, except that the stored or downloaded file goes to the cloud chooser
     * instead of being opened.
     */
    public void sync(final Context m) {
        // pm is replaced with the package manager of m before checking for Word.
        pm = m.getPackageManager();
        isInstalled = isPackageInstalled(packageName, pm);

        itemname = getItemname();
        File f = new File(Environment.getExternalStorageDirectory(), "/CVWriteApp/" + itemname + ".docx");
        if (!f.exists()) {
            // With open false, the download callback goes to dialog_show instead of opening the
            // file.
            open = false;
            downloadDocument(itemname);
        } else {
            dialog_show();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press shows the rating dialog unless the app was rated or the dialog was
        // already shown in this instance; the next back press leaves the activity.
        if (!shown && !Preferences.getRateusStatus(this)) {
            rateUS();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Premium prompt shared by the gated buttons. It cannot be cancelled, so the user must pick
     * one of its two options.
     */
    public void showDialog() {
        View dialoglayout = getLayoutInflater().inflate(R.layout.activity_premium, null);
        TextView pro = dialoglayout.findViewById(R.id.pro);
        TextView notpro = dialoglayout.findViewById(R.id.notpro);
        dialog = new Dialog(MainActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialoglayout);
        dialog.setCancelable(false);
        dialog.show();

        notpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buys product_id; its result comes back through onActivityResult and the billing
                // callbacks.
                bp.purchase(MainActivity.this, getResources().getString(R.string.product_id));
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed activity stops receiving
        // connectivity events.
        mDroidNet.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // A fresh adapter makes the pager rebuild every page after purchase, and the banner
        // container is hidden.
        ItemArrayAdapter adapter = new ItemArrayAdapter(MainActivity.this, R.layout.simple_list_item, images_array);
        viewPager.setAdapter(adapter);
        ad_Layout.setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Only these two error codes restart the purchase of product_id; the others are ignored.
        if (errorCode == Constants.BILLING_ERROR_INVALID_SIGNATURE || errorCode == Constants.BILLING_ERROR_LOST_CONTEXT) {
            bp.purchase(MainActivity.this, getResources().getString(R.string.product_id));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor handles its own purchase results first; any result it does not
        // claim goes to the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // When the connection drops while a download dialog is showing, only the dialog is closed
        // and a toast appears; regaining the connection does nothing here.
        if (!isConnected) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                Toast.makeText(this, "Internet is not available!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
