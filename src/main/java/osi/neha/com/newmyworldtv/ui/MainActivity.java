/*
 * Shows the main screen of a TV app: a category list loaded from a server, a description pane, six
 * poster slots and a clock. onCreate builds the adapter over the shared items list, queues an
 * update check and the content request, and starts two services. The content response fills items
 * and only then attaches the click and focus listeners. Focus changes only redraw posters and the
 * description. Clicks also route, by each row's type and title, to other screens, some behind a
 * PIN dialog whose expected value comes from a second request. An update reply may trigger a
 * DownloadManager download whose APK is signature-checked before the installer is launched.
 */
package osi.neha.com.newmyworldtv.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;

import app.ui.adapter.CategoryListAdapter;

import network.AuthClient;

import model.Label;


/**
 * Its native methods i4 and pj come from the library loaded in the static block at the end, so
 * that block runs before any of them can be called.
 */
public class MainActivity extends Activity {
    /**
     * Wraps the same list object as items, so rows appended in loadContent appear only after
     * notifyDataSetChanged is called on it.
     */
    CategoryListAdapter adapter;

    /**
     * The list whose click and selection listeners are set inside the content response, so before
     * that response it has no handlers.
     */
    ListView listView;
    /**
     * Created by showLoading in onCreate and dismissed in both the success and the error path of
     * loadContent.
     */
    ProgressDialog loadingDialog;
    /**
     * Non-cancelable spinner shown while an update downloads; only the signature-failure path of
     * the completion receiver dismisses it.
     */
    ProgressDialog updateDialog;
    /**
     * The six slots are filled in order from the first six pipe-separated poster URLs of a row;
     * any seventh or later URL is ignored.
     */
    ImageView posterImage1;
    ImageView posterImage2;
    ImageView posterImage3;
    ImageView posterImage4;
    ImageView posterImage5;
    ImageView posterImage6;
    /**
     * Shows the time once at startup; nothing in this class refreshes it.
     */
    TextView dateText;
    TextView descriptionText;
    /**
     * Rows in server order; list positions from the listeners index straight into it. Rows are
     * only ever appended, so each call to loadContent adds its rows after the existing ones.
     */
    ArrayList<Label> items = new ArrayList<>();

    /**
     * Written only by the PIN request callbacks and read when Entrar is pressed; it holds whatever
     * the most recent successful PIN response contained, or null before the first one.
     */
    String adultPin;
    /**
     * ANDROID_ID read in onCreate and appended to both the content URL and the PIN URL.
     */
    String deviceId;
    /**
     * Last text submitted in either PIN dialog; it is overwritten on every Entrar press.
     */
    String enteredPin;


    /**
     * Implemented in native code; loadContent uses its result only as the prefix to which deviceId
     * is appended.
     */
    public native String i4();

    /**
     * Implemented in native code; both PIN dialogs use its result only as the prefix to which
     * deviceId is appended.
     */
    public native String pj();

    /**
     * Shows a PIN prompt and, at the same time, requests the expected PIN. A matching entry opens
     * the adult grid screen with the given URL. The dialog appears before the request finishes, so
     * a press of Entrar that comes before the response compares against the previous adultPin or
     * against null.
     */
    private void showAdultPin(final String url) {
        LayoutInflater li = LayoutInflater.from(MainActivity.this);
        // Inflated with no parent because the AlertDialog becomes the owner of this view through
        // setView.
        View promptsView = li.inflate(R.layout.edit_textdialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setView(promptsView);
        final EditText editText = promptsView.findViewById(R.id.edittext);

        // The request is rebuilt on every call, so each prompt refreshes adultPin from the server.
        String pinbaseurl = pj() + deviceId;
        StringRequest pinrequest = new StringRequest(com.android.volley.Request.Method.GET, pinbaseurl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // optString returns an empty string rather than throwing when adultpin is
                        // absent. Only malformed JSON reaches the catch, which leaves adultPin
                        // unchanged.
                        if (response != null)
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                adultPin = jsonObject.optString("adultpin");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error adultPin keeps its previous value, so the dialog stays usable
                // with the last PIN received.
                Toast.makeText(MainActivity.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });
        // Only queued here; the listener above runs later on the main thread, independently of
        // whether the dialog is still open.
        AuthClient.getInstance(this).add(pinrequest);

        // Not cancelable, so the back key does not close the prompt; each of the two buttons
        // closes it, as AlertDialog buttons do by default.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Entrar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                enteredPin = editText.getText().toString();
                                // enteredPin is never null because getText().toString() always
                                // yields a string, so a null adultPin simply makes equals return
                                // false and the mismatch toast is shown.
                                if (enteredPin.equals(adultPin)) {
                                    Intent i = new Intent(MainActivity.this, ActivityGridScreenAdultos.class);
                                    // Prefixing "" turns a null url into the text "null" instead
                                    // of a null extra.
                                    i.putExtra("url", "" + url);
                                    startActivity(i);

                                } else {
                                    editText.setText("");
                                    Toast.makeText(MainActivity.this, "El PIN de adultos no coincide... Intenta nuevamente!", Toast.LENGTH_SHORT).show();

                                }
                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Same PIN flow as showAdultPin, but a match opens the EPG screen and passes the URL under the
     * extra key "epgurl" instead of "url".
     */
    private void showAdultPinForEpg(final String url) {
        LayoutInflater li = LayoutInflater.from(MainActivity.this);
        View promptsView = li.inflate(R.layout.edit_textdialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setView(promptsView);
        final EditText editText = promptsView.findViewById(R.id.edittext);

        // Same PIN endpoint as showAdultPin, so both dialogs share the one adultPin field.
        String pinbaseurl = pj() + deviceId;
        StringRequest pinrequest = new StringRequest(com.android.volley.Request.Method.GET, pinbaseurl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null)
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Shared with showAdultPin: whichever dialog's response arrives
                                // last sets the value both compare against.
                                adultPin = jsonObject.optString("adultpin");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });
        AuthClient.getInstance(this).add(pinrequest);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Entrar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                enteredPin = editText.getText().toString();
                                if (enteredPin.equals(adultPin)) {
                                    // A matching PIN leads to the EPG activity rather than the
                                    // adult grid.
                                    Intent i = new Intent(MainActivity.this, Activity_epg.class);
                                    i.putExtra("epgurl", "" + url);
                                    startActivity(i);

                                } else {
                                    editText.setText("");
                                    Toast.makeText(MainActivity.this, "El PIN de adultos no coincide... Intenta nuevamente!", Toast.LENGTH_SHORT).show();

                                }
                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * Asks the update endpoint for JSON with latestVersion and url. The comparison is plain string
     * equality with "2.0", not an ordering, so any other value such as "1.9" or "2.1" starts
     * downloadUpdate with the returned url as the file name.
     */
    private void checkForUpdate() {
        StringRequest request = new StringRequest(
                Request.Method.GET,
                "https://updates.example/check/osi.neha.com.newmyworldtv",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null)
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String latestVersion = jsonObject.optString("latestVersion");
                                // This value becomes both the local file name in Downloads and the
                                // last path segment of the remote APK URL.
                                String url = jsonObject.optString("url");
                                if (!latestVersion.equals("2.0")) {
                                    downloadUpdate(url);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged, and no update is attempted.
                                e.printStackTrace();
                            }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            // Errors are ignored, so a failed check leaves the app running with no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AuthClient.getInstance(this).add(request);

    }

    /**
     * Returns false at the first permission that is not granted. When context or permissions is
     * null, or the array is empty, the loop never runs and the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // checkSelfPermission on Context exists from API 23 on, so this helper assumes at
                // least that level.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each call creates a new dialog and overwrites the field, so only the most recently shown
     * dialog can be dismissed through loadingDialog.
     */
    private void showLoading() {
        loadingDialog = new ProgressDialog(MainActivity.this, R.style.MyTheme);
        loadingDialog.setMessage("Cargando...");
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The transparent window background leaves only the spinner and message visible over the
        // screen.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
    }


    /**
     * Resolves both paths canonically, which removes ".." segments and follows symlinks, then
     * checks the prefix. Example: base /sdcard/Download with file /sdcard/Download/../x.apk
     * resolves to /sdcard/x.apk, which does not start with "/sdcard/Download/", so the result is
     * false.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            // The trailing separator stops a sibling folder from matching:
            // "/sdcard/Downloads2/a.apk" does not start with "/sdcard/Download/", although it does
            // start with "/sdcard/Download".
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // If either path cannot be resolved the file counts as outside, and downloadUpdate
            // returns without downloading.
            return false;
        }
    }

    /**
     * True only when the APK at apkPath declares this app's own package name and its signing
     * certificates equal those of the installed copy. A missing file, an unparsable archive or any
     * mismatch gives false.
     */
    private boolean hasOwnSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        try {
            // getPackageArchiveInfo returns null when the file is absent or is not a readable
            // package, which the next check turns into false.
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both the number and the order
            // of the signatures must match.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads the update APK into the public Downloads folder under fileName and registers a
     * receiver that checks the APK's signature and then opens the installer. The method stops
     * early when storage permission is denied or when fileName would resolve outside Downloads.
     */
    private void downloadUpdate(final String fileName) {
        // Read before the StrictMode step, but acted on only after it.
        int permissionCheck = MainActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Denied permission only triggers the request, and this call returns without downloading;
        // nothing in this method resumes the download once the user grants it.
        if (permissionCheck == PackageManager.PERMISSION_DENIED)//if Permission is getting denied by user
        {
            requestStoragePermission();//call permission request method

        } else {

            // The folder path ends with "/", so appending fileName gives a full path such as
            // .../Download/app.apk.
            final String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            final String path = destination + fileName;
            final Uri uri = Uri.parse("file://" + path);
            File file = new File(path);
            // The containment check comes before the delete below, so a crafted file name cannot
            // remove a file outside Downloads.
            if (!isInsideFolder(new File(destination), file)) {
                return;
            }
            // Removes an earlier copy at the same path, so the signature check in the receiver
            // reads this download's file.
            if (file.exists()) {
                //Delete update file if exists
                file.delete();
            }
            // The same fileName is used as the last remote path segment and as the local file
            // name.
            String url = "https://updates.example/apk/" + fileName;
            //set downloadmanager
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDescription("MyWorldTV AndroidTV actualizacion");
            request.setTitle(fileName);
            //set destination
            request.setDestinationUri(uri);

            // get download service and enqueue file
            final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned by enqueue is not kept, so the receiver cannot tell this download
            // apart from others.
            downloadManager.enqueue(request);

            //set BroadcastReceiver to install app when .apk is downloaded
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {

                    // A failed signature check unregisters the receiver and closes the progress
                    // dialog without installing; the file stays in Downloads.
                    if (!hasOwnSignature(path)) {
                        unregisterReceiver(this);
                        if (updateDialog != null) {
                            updateDialog.dismiss();
                        }
                        return;
                    }

                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // CLEAR_TOP together with NEW_TASK starts the package installer in its own
                    // task.
                    install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The MIME type "application/vnd.android.package-archive" is what makes the
                    // system route this ACTION_VIEW intent to the package installer.
                    install.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    startActivity(install);

                    // Unregisters before finishing, so the activity does not leak the receiver and
                    // later completions do not start the installer again.
                    unregisterReceiver(this);
                    finish();
                }
            };
            //register receiver for when .apk download is compete
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // Not cancelable; on the success path it goes away together with the activity when
            // finish() is called.
            updateDialog = new ProgressDialog(MainActivity.this, R.style.MyTheme);
            updateDialog.setMessage("Encontre una nueva version de MyWorldTV y estoy actualizando...");
            updateDialog.setCancelable(false);
            updateDialog.setIndeterminate(false);
            updateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
            updateDialog.show();
        }
    }

    /**
     * Requests the category list and turns each element of the content array into a Label appended
     * to items. It then notifies the adapter and attaches the click and focus listeners. On a
     * network error it only closes the spinner and shows a toast, so no listeners are attached.
     */
    public void loadContent() {
        // The device id is appended to the native prefix, so the server can return a list specific
        // to this device.
        String url = i4() + deviceId;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing "content" array throws here: no rows are added, the
                                // dialog closes and a toast tells of the failure.
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                // Fields are copied one by one; each optString yields an empty
                                // string for a missing key.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    Label label = new Label();
                                    label.setTitle(temp.optString("title"));
                                    label.setDescription(temp.optString("description"));
                                    label.setOverlayBody(temp.optString("textoverlaybody"));
                                    label.setShortDescriptionLine2(temp.optString("shortdescriptionline2"));
                                    label.setUrl(temp.optString("url"));
                                    // Unlike the optString calls, getBoolean throws when
                                    // sdposterurl is missing or is not a boolean (or the text
                                    // "true" or "false"). That ends the loop in the catch below,
                                    // and labels added before that element remain in items.
                                    label.setSdPosterUrl(temp.getBoolean("sdposterurl"));
                                    label.setShortDescriptionLine1(temp.optString("shortdescriptionline1"));
                                    items.add(label);
                                }
                                // Dismissed only after every row has been parsed, so the spinner
                                // covers the whole loop.
                                loadingDialog.dismiss();

                                // Without this call the ListView would not show the rows just
                                // appended to the shared items list.
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The JSON failure path also closes the spinner, so a bad reply
                                // never leaves the screen blocked.
                                loadingDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                            }

                            // Attached whenever the response is non-null, including after a parse
                            // failure, so clicks on any rows already added still work.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // "&#xA;" is the XML reference for a line feed and "&#8226;"
                                    // is a bullet. They become a real newline and "*". Neither
                                    // pattern contains regex metacharacters, so replaceAll matches
                                    // them literally.
                                    String description = items.get(position).getDescription().replaceAll("&#xA;", "\n").replaceAll("&#8226;", "*");
                                    // The "" prefix keeps the text view from showing a Java null.
                                    descriptionText.setText("" + description);
                                    // String concatenation turns a null poster field into the text
                                    // "null", so url is never null here, and the later
                                    // url.equals("null") tests are what catch a missing value.
                                    String url = "" + items.get(position).getPosterUrls();

                                    // A value made only of whitespace, such as " ", is non-empty
                                    // but trims to empty, so every slot is hidden.
                                    if (url != null && !url.isEmpty() && url.trim().isEmpty()) {
                                        posterImage1.setVisibility(View.GONE);
                                        posterImage2.setVisibility(View.GONE);
                                        posterImage3.setVisibility(View.GONE);
                                        posterImage4.setVisibility(View.GONE);
                                        posterImage5.setVisibility(View.GONE);
                                        posterImage6.setVisibility(View.GONE);
                                    } else if (url != null && !url.isEmpty() && !url.equals("null")) {
                                        // Pattern.quote is needed because a bare "|" is regex
                                        // alternation and would split between every character.
                                        // Example: "a.jpg|b.jpg" gives two entries, loaded into
                                        // slots 1 and 2, while slots 3 to 6 keep their previous
                                        // state.
                                        String[] posters = url.split(Pattern.quote("|"));
                                        for (int i = 0; i < posters.length; i++) {
                                            if (i == 0) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage1);
                                                posterImage1.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 1) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage2);
                                                posterImage2.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 2) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage3);
                                                posterImage3.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 3) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage4);
                                                posterImage4.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 4) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage5);
                                                posterImage5.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 5) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage6);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    // Every branch that reaches startActivity below assigns i
                                    // first; each of the other branches returns, so startActivity
                                    // never sees an unassigned intent.
                                    Intent i;

                                    // Titles are compared exactly and case-sensitively, so a grid
                                    // row with any other title, or a different spelling, returns
                                    // without navigating.
                                    if (items.get(position).getType().equals("grid")) {
                                        if (items.get(position).getTitle().equals("Peliculas")) {//Peliculas
                                            // Runs after the posters were loaded above, and shows
                                            // all six slots whenever a poster value exists, even
                                            // slots that received no new image on this click.
                                            if (url == null || url.isEmpty() || url.equals("null")) {
                                                posterImage1.setVisibility(View.GONE);
                                                posterImage2.setVisibility(View.GONE);
                                                posterImage3.setVisibility(View.GONE);
                                                posterImage4.setVisibility(View.GONE);
                                                posterImage5.setVisibility(View.GONE);
                                                posterImage6.setVisibility(View.GONE);
                                            } else {
                                                posterImage1.setVisibility(View.VISIBLE);
                                                posterImage2.setVisibility(View.VISIBLE);
                                                posterImage3.setVisibility(View.VISIBLE);
                                                posterImage4.setVisibility(View.VISIBLE);
                                                posterImage5.setVisibility(View.VISIBLE);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            }
                                            i = new Intent(MainActivity.this, ActivityGridScreen.class);
                                            i.putExtra("url", "" + items.get(position).getUrl());
                                        } else if (items.get(position).getTitle().equals("Series")) {//Series
                                            if (url == null || url.isEmpty() || url.equals("null")) {
                                                posterImage1.setVisibility(View.GONE);
                                                posterImage2.setVisibility(View.GONE);
                                                posterImage3.setVisibility(View.GONE);
                                                posterImage4.setVisibility(View.GONE);
                                                posterImage5.setVisibility(View.GONE);
                                                posterImage6.setVisibility(View.GONE);
                                            } else {
                                                posterImage1.setVisibility(View.VISIBLE);
                                                posterImage2.setVisibility(View.VISIBLE);
                                                posterImage3.setVisibility(View.VISIBLE);
                                                posterImage4.setVisibility(View.VISIBLE);
                                                posterImage5.setVisibility(View.VISIBLE);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            }
                                            i = new Intent(MainActivity.this, ActivityGridScreenseries.class);
                                            i.putExtra("url", "" + items.get(position).getUrl());
                                        } else if (items.get(position).getTitle().equals("Conciertos")) {//Conciertos
                                            if (url == null || url.isEmpty() || url.equals("null")) {
                                                posterImage1.setVisibility(View.GONE);
                                                posterImage2.setVisibility(View.GONE);
                                                posterImage3.setVisibility(View.GONE);
                                                posterImage4.setVisibility(View.GONE);
                                                posterImage5.setVisibility(View.GONE);
                                                posterImage6.setVisibility(View.GONE);
                                            } else {
                                                posterImage1.setVisibility(View.VISIBLE);
                                                posterImage2.setVisibility(View.VISIBLE);
                                                posterImage3.setVisibility(View.VISIBLE);
                                                posterImage4.setVisibility(View.VISIBLE);
                                                posterImage5.setVisibility(View.VISIBLE);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            }
                                            i = new Intent(MainActivity.this, ActivityConciertos.class);
                                            i.putExtra("url", "" + items.get(position).getUrl());
                                        } else if (items.get(position).getTitle().equals("Adultos")) {//Adultos
                                            if (url != null && !url.isEmpty() && !url.equals("null")) {
                                                posterImage1.setVisibility(View.VISIBLE);
                                                posterImage2.setVisibility(View.VISIBLE);
                                                posterImage3.setVisibility(View.VISIBLE);
                                                posterImage4.setVisibility(View.VISIBLE);
                                                posterImage5.setVisibility(View.VISIBLE);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            } else {
                                                posterImage1.setVisibility(View.GONE);
                                                posterImage2.setVisibility(View.GONE);
                                                posterImage3.setVisibility(View.GONE);
                                                posterImage4.setVisibility(View.GONE);
                                                posterImage5.setVisibility(View.GONE);
                                                posterImage6.setVisibility(View.GONE);
                                            }
                                            // This is the flag parsed from sdposterurl in the loop
                                            // above; here it decides whether a PIN prompt appears.
                                            boolean pinEnabled = items.get(position).isSdPosterUrl();
                                            if (pinEnabled) {
                                                String adUrl = items.get(position).getUrl();
                                                showAdultPin(adUrl);
                                            }
                                            return;
                                        } else {
                                            return;
                                        }

                                    } else if (items.get(position).getType().equals("list")
                                            && items.get(position).getTitle().equals("PeliculasLista")) {
                                        if (url != null && !url.isEmpty() && !url.equals("null")) {
                                            posterImage1.setVisibility(View.VISIBLE);
                                            posterImage2.setVisibility(View.VISIBLE);
                                            posterImage3.setVisibility(View.VISIBLE);
                                            posterImage4.setVisibility(View.VISIBLE);
                                            posterImage5.setVisibility(View.VISIBLE);
                                            posterImage6.setVisibility(View.VISIBLE);
                                        } else {
                                            posterImage1.setVisibility(View.GONE);
                                            posterImage2.setVisibility(View.GONE);
                                            posterImage3.setVisibility(View.GONE);
                                            posterImage4.setVisibility(View.GONE);
                                            posterImage5.setVisibility(View.GONE);
                                            posterImage6.setVisibility(View.GONE);
                                        }
                                        i = new Intent(MainActivity.this, ActivityListScreen.class);
                                        i.putExtra("url", "" + items.get(position).getUrl());
                                    } else if (items.get(position).getType().equals("search")) {
                                        posterImage1.setVisibility(View.GONE);
                                        posterImage2.setVisibility(View.GONE);
                                        // Slot 3's visibility is not set here, so it stays as an
                                        // earlier branch left it.
                                        Picasso.with(MainActivity.this)
                                                .load(R.drawable.search)
                                                .into(posterImage3);
                                        posterImage4.setVisibility(View.GONE);
                                        posterImage5.setVisibility(View.GONE);
                                        posterImage6.setVisibility(View.GONE);
                                        i = new Intent(MainActivity.this, Activity_search.class);
                                        startActivity(i);
                                        return;
                                    } else if (items.get(position).getType().equals("epg")) {
                                        if (url != null && !url.isEmpty() && !url.equals("null")) {
                                            posterImage1.setVisibility(View.VISIBLE);
                                            posterImage2.setVisibility(View.VISIBLE);
                                            posterImage3.setVisibility(View.VISIBLE);
                                            posterImage4.setVisibility(View.VISIBLE);
                                            posterImage5.setVisibility(View.VISIBLE);
                                            posterImage6.setVisibility(View.VISIBLE);
                                        } else {
                                            posterImage1.setVisibility(View.GONE);
                                            posterImage2.setVisibility(View.GONE);
                                            posterImage3.setVisibility(View.GONE);
                                            posterImage4.setVisibility(View.GONE);
                                            posterImage5.setVisibility(View.GONE);
                                            posterImage6.setVisibility(View.GONE);
                                        }
                                        // Unlike the grid Adultos branch, this title always asks
                                        // for the PIN, whatever the row's flag is.
                                        if (items.get(position).getTitle().equals("TV Adultos +18")) {
                                            String adUrl = items.get(position).getUrl();
                                            showAdultPinForEpg(adUrl);
                                            return;
                                        } else if (items.get(position).getTitle().equals("TV en vivo")) {
                                            i = new Intent(MainActivity.this, Activity_epg.class);
                                            i.putExtra("epgurl", "" + items.get(position).getUrl());
                                        } else if (items.get(position).getTitle().equals("Guia TV")) {
                                            i = new Intent(MainActivity.this, Activity_Live2.class);
                                            i.putExtra("epgurl", "" + items.get(position).getUrl());
                                        } else {
                                            i = new Intent(MainActivity.this, Activity_epg.class);
                                            i.putExtra("epgurl", "" + items.get(position).getUrl());
                                        }
                                    } else if (items.get(position).getType().equals("mixed")) {
                                        if (url == null || url.isEmpty() || url.equals("null")) {
                                            posterImage1.setVisibility(View.GONE);
                                            posterImage2.setVisibility(View.GONE);
                                            posterImage3.setVisibility(View.GONE);
                                            posterImage4.setVisibility(View.GONE);
                                            posterImage5.setVisibility(View.GONE);
                                            posterImage6.setVisibility(View.GONE);
                                        } else {
                                            String[] posters = url.split(Pattern.quote("|"));
                                            for (int j = 0; j < posters.length; j++) {
                                                if (j == 0) {
                                                    posterImage1.setVisibility(View.VISIBLE);
                                                }
                                                if (j == 1) {
                                                    posterImage2.setVisibility(View.VISIBLE);
                                                }
                                                if (j == 2) {
                                                    posterImage3.setVisibility(View.VISIBLE);
                                                }
                                                if (j == 3) {
                                                    posterImage4.setVisibility(View.VISIBLE);
                                                }
                                                if (j == 4) {
                                                    posterImage5.setVisibility(View.VISIBLE);
                                                }
                                                if (j == 5) {
                                                    posterImage6.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        i = new Intent(MainActivity.this, Activity_MixedScreen.class);
                                        i.putExtra("url", "" + items.get(position).getUrl());
                                    } else if (items.get(position).getType().equals(" ")
                                            || items.get(position).getTitle().equals("Informacion de tu cuenta")) {
                                        posterImage1.setVisibility(View.GONE);
                                        posterImage2.setVisibility(View.GONE);
                                        posterImage3.setVisibility(View.GONE);
                                        posterImage4.setVisibility(View.GONE);
                                        posterImage5.setVisibility(View.GONE);
                                        posterImage6.setVisibility(View.GONE);
                                        descriptionText.setText(description);
                                        return;
                                    } else {
                                        return;
                                    }
                                    // Reached only from the Peliculas, Series, Conciertos,
                                    // PeliculasLista, non-adult epg and mixed branches.
                                    startActivity(i);
                                }
                            });
                            // Runs when focus moves through the list, as with a D-pad. It applies
                            // the same poster and description logic as the click handler but never
                            // starts an activity.
                            listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemPosition, long id) {
                                    // As in the click handler, a null poster field becomes the
                                    // text "null"; it is final only so the code below reads a
                                    // fixed value.
                                    final String url = "" + items.get(selectedItemPosition).getPosterUrls();
                                    String description = items.get(selectedItemPosition).getDescription().replaceAll("&#xA;", "\n").replaceAll("&#8226;", "*");
                                    descriptionText.setText("" + description);

                                    // Whitespace-only poster values hide every slot, the same as
                                    // in the click handler.
                                    if (url != null && !url.isEmpty() && url.trim().isEmpty()) {
                                        posterImage1.setVisibility(View.GONE);
                                        posterImage2.setVisibility(View.GONE);
                                        posterImage3.setVisibility(View.GONE);
                                        posterImage4.setVisibility(View.GONE);
                                        posterImage5.setVisibility(View.GONE);
                                        posterImage6.setVisibility(View.GONE);
                                    } else if (url != null && !url.isEmpty() && !url.equals("null")) {
                                        // Unlike the click handler, all six slots are hidden
                                        // before loading, so only the slots that actually get a
                                        // poster end up visible.
                                        posterImage1.setVisibility(View.GONE);
                                        posterImage2.setVisibility(View.GONE);
                                        posterImage3.setVisibility(View.GONE);
                                        posterImage4.setVisibility(View.GONE);
                                        posterImage5.setVisibility(View.GONE);
                                        posterImage6.setVisibility(View.GONE);

                                        String[] posters = url.split(Pattern.quote("|"));
                                        for (int i = 0; i < posters.length; i++) {
                                            if (i == 0) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage1);
                                                posterImage1.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 1) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage2);
                                                posterImage2.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 2) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage3);
                                                posterImage3.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 3) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage4);
                                                posterImage4.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 4) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage5);
                                                posterImage5.setVisibility(View.VISIBLE);
                                            }
                                            if (i == 5) {
                                                Picasso.with(MainActivity.this)
                                                        .load(posters[i])
                                                        .into(posterImage6);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    // From here on the grid branches only adjust visibility, so a
                                    // focused row never opens a screen.
                                    if (items.get(selectedItemPosition).getType().equals("grid")) {
                                        if (items.get(selectedItemPosition).getTitle().equals("Peliculas")) {//Peliculas
                                            if (url == null || url.isEmpty() || url.equals("null")) {
                                                posterImage1.setVisibility(View.GONE);
                                                posterImage2.setVisibility(View.GONE);
                                                posterImage3.setVisibility(View.GONE);
                                                posterImage4.setVisibility(View.GONE);
                                                posterImage5.setVisibility(View.GONE);
                                                posterImage6.setVisibility(View.GONE);
                                            } else {
                                                posterImage1.setVisibility(View.VISIBLE);
                                                posterImage2.setVisibility(View.VISIBLE);
                                                posterImage3.setVisibility(View.VISIBLE);
                                                posterImage4.setVisibility(View.VISIBLE);
                                                posterImage5.setVisibility(View.VISIBLE);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            }
                                        } else if (items.get(selectedItemPosition).getTitle().equals("Series")) {//Series
                                            if (url == null || url.isEmpty() || url.equals("null")) {
                                                posterImage1.setVisibility(View.GONE);
                                                posterImage2.setVisibility(View.GONE);
                                                posterImage3.setVisibility(View.GONE);
                                                posterImage4.setVisibility(View.GONE);
                                                posterImage5.setVisibility(View.GONE);
                                                posterImage6.setVisibility(View.GONE);
                                            } else {
                                                posterImage1.setVisibility(View.VISIBLE);
                                                posterImage2.setVisibility(View.VISIBLE);
                                                posterImage3.setVisibility(View.VISIBLE);
                                                posterImage4.setVisibility(View.VISIBLE);
                                                posterImage5.setVisibility(View.VISIBLE);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            }
                                        } else if (items.get(selectedItemPosition).getTitle().equals("Conciertos")) {//Conciertos
                                            if (url == null || url.isEmpty() || url.equals("null")) {
                                                posterImage1.setVisibility(View.GONE);
                                                posterImage2.setVisibility(View.GONE);
                                                posterImage3.setVisibility(View.GONE);
                                                posterImage4.setVisibility(View.GONE);
                                                posterImage5.setVisibility(View.GONE);
                                                posterImage6.setVisibility(View.GONE);
                                            } else {
                                                posterImage1.setVisibility(View.VISIBLE);
                                                posterImage2.setVisibility(View.VISIBLE);
                                                posterImage3.setVisibility(View.VISIBLE);
                                                posterImage4.setVisibility(View.VISIBLE);
                                                posterImage5.setVisibility(View.VISIBLE);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            }
                                        } else if (items.get(selectedItemPosition).getTitle().equals("Adultos")) {//Adultos
                                            // With the flag off, the method returns before
                                            // touching visibility, so the posters loaded above
                                            // stay as they are.
                                            boolean pinEnabled = items.get(selectedItemPosition).isSdPosterUrl();
                                            if (!pinEnabled) {
                                                return;
                                            }
                                            if (url == null || url.isEmpty() || url.equals("null")) {
                                                posterImage1.setVisibility(View.GONE);
                                                posterImage2.setVisibility(View.GONE);
                                                posterImage3.setVisibility(View.GONE);
                                                posterImage4.setVisibility(View.GONE);
                                                posterImage5.setVisibility(View.GONE);
                                                posterImage6.setVisibility(View.GONE);
                                            } else {
                                                posterImage1.setVisibility(View.VISIBLE);
                                                posterImage2.setVisibility(View.VISIBLE);
                                                posterImage3.setVisibility(View.VISIBLE);
                                                posterImage4.setVisibility(View.VISIBLE);
                                                posterImage5.setVisibility(View.VISIBLE);
                                                posterImage6.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            return;
                                        }
                                    } else if (items.get(selectedItemPosition).getType().equals("list")
                                            && items.get(selectedItemPosition).getTitle().equals("PeliculasLista")) {
                                        // Same poster rule for PeliculasLista rows: every slot is
                                        // shown when a value exists and hidden otherwise.
                                        if (url == null || url.isEmpty() || url.equals("null")) {
                                            posterImage1.setVisibility(View.GONE);
                                            posterImage2.setVisibility(View.GONE);
                                            posterImage3.setVisibility(View.GONE);
                                            posterImage4.setVisibility(View.GONE);
                                            posterImage5.setVisibility(View.GONE);
                                            posterImage6.setVisibility(View.GONE);
                                        } else {
                                            posterImage1.setVisibility(View.VISIBLE);
                                            posterImage2.setVisibility(View.VISIBLE);
                                            posterImage3.setVisibility(View.VISIBLE);
                                            posterImage4.setVisibility(View.VISIBLE);
                                            posterImage5.setVisibility(View.VISIBLE);
                                            posterImage6.setVisibility(View.VISIBLE);
                                        }
                                    } else if (items.get(selectedItemPosition).getType().equals("search")) {
                                        posterImage1.setVisibility(View.GONE);
                                        posterImage2.setVisibility(View.GONE);
                                        Picasso.with(MainActivity.this)
                                                .load(R.drawable.search)
                                                .into(posterImage3);
                                        posterImage4.setVisibility(View.GONE);
                                        posterImage5.setVisibility(View.GONE);
                                        posterImage6.setVisibility(View.GONE);
                                        return;
                                    } else if (items.get(selectedItemPosition).getType().equals("epg")) {
                                        if (url == null || url.isEmpty() || url.equals("null")) {
                                            posterImage1.setVisibility(View.GONE);
                                            posterImage2.setVisibility(View.GONE);
                                            posterImage3.setVisibility(View.GONE);
                                            posterImage4.setVisibility(View.GONE);
                                            posterImage5.setVisibility(View.GONE);
                                            posterImage6.setVisibility(View.GONE);
                                        } else {
                                            posterImage1.setVisibility(View.VISIBLE);
                                            posterImage2.setVisibility(View.VISIBLE);
                                            posterImage3.setVisibility(View.VISIBLE);
                                            posterImage4.setVisibility(View.VISIBLE);
                                            posterImage5.setVisibility(View.VISIBLE);
                                            posterImage6.setVisibility(View.VISIBLE);
                                        }
                                    } else if (items.get(selectedItemPosition).getType().equals("mixed")) {
                                        if (url == null || url.isEmpty() || url.equals("null")) {
                                            posterImage1.setVisibility(View.GONE);
                                            posterImage2.setVisibility(View.GONE);
                                            posterImage3.setVisibility(View.GONE);
                                            posterImage4.setVisibility(View.GONE);
                                            posterImage5.setVisibility(View.GONE);
                                            posterImage6.setVisibility(View.GONE);
                                        } else {
                                            // Reveals one slot per poster, up to six, on top of
                                            // the images loaded earlier in this method.
                                            String[] posters = url.split(Pattern.quote("|"));
                                            for (int i = 0; i < posters.length; i++) {
                                                if (i == 0) {
                                                    posterImage1.setVisibility(View.VISIBLE);
                                                }
                                                if (i == 1) {
                                                    posterImage2.setVisibility(View.VISIBLE);
                                                }
                                                if (i == 2) {
                                                    posterImage3.setVisibility(View.VISIBLE);
                                                }
                                                if (i == 3) {
                                                    posterImage4.setVisibility(View.VISIBLE);
                                                }
                                                if (i == 4) {
                                                    posterImage5.setVisibility(View.VISIBLE);
                                                }
                                                if (i == 5) {
                                                    posterImage6.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        return;
                                    } else if (items.get(selectedItemPosition).getType().equals(" ")
                                            || items.get(selectedItemPosition).getTitle().equals("Informacion de tu cuenta")) {
                                        posterImage1.setVisibility(View.GONE);
                                        posterImage2.setVisibility(View.GONE);
                                        posterImage3.setVisibility(View.GONE);
                                        posterImage4.setVisibility(View.GONE);
                                        posterImage5.setVisibility(View.GONE);
                                        posterImage6.setVisibility(View.GONE);
                                        descriptionText.setText(description);
                                        return;
                                    } else {
                                        return;
                                    }
                                }

                                // When nothing is selected, the last description and posters stay
                                // on screen.
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list stays empty and, since the listeners above are never
                // attached, the user can only retry by starting the screen again.
                loadingDialog.dismiss();
                Toast.makeText(MainActivity.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });
        // Only queued; the callbacks run later on the main thread, after onCreate has returned.
        AuthClient.getInstance(this).add(request);

    }

    /**
     * Asks only for storage permission, with request code 112; downloadUpdate has already returned
     * when the user answers.
     */
    protected void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                112);//Permission request Dialog(User can allow or denine Permission from here)
    }

    /**
     * Brings up the home screen first and then lets the superclass finish this activity, so Back
     * leaves to the launcher instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // MyService is started here and stopped in onPause, onStop and onDestroy.
        startService(new Intent(this, MyService.class));
        listView = findViewById(R.id.list);
        dateText = findViewById(R.id.txtdate);
        descriptionText = findViewById(R.id.maindescription);
        // Shown before the content request is queued, so the spinner is already on screen when
        // loadContent's callbacks dismiss it.
        showLoading();
        // A 12-hour pattern such as "09.05 PM"; the pattern uses a dot between hours and minutes,
        // and the text is set only once.
        SimpleDateFormat sdf = new SimpleDateFormat("hh.mm a");
        String currentDateandTime = sdf.format(new Date());
        dateText.setText("" + currentDateandTime);

        // Must be read before loadContent below, because the content URL ends with this value.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The adapter and the listener code share the same items instance, so positions always map
        // to the same Label.
        adapter = new CategoryListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(false);
        // Called while items is still empty; the rows arrive later through notifyDataSetChanged.
        adapter.setSelectedIndex(1);

        String[] permissions = new String[]{
                Manifest.permission.REQUEST_DELETE_PACKAGES,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Asks for all three permissions with request code 1 whenever any one of them is missing.
        if (!hasPermissions(MainActivity.this, permissions)) {
            requestPermissions(permissions,
                    1
            );
        }

        // Both requests are asynchronous and independent, so the update reply can arrive before or
        // after the content reply.
        checkForUpdate();
        loadContent();
        // These views are found only after the requests are queued. They are used only by
        // listeners attached in the content response, which Volley delivers on the main thread
        // once onCreate has returned.
        posterImage1 = findViewById(R.id.iv1);
        posterImage2 = findViewById(R.id.iv2);
        posterImage3 = findViewById(R.id.iv3);
        posterImage4 = findViewById(R.id.iv4);
        posterImage5 = findViewById(R.id.iv5);
        posterImage6 = findViewById(R.id.iv6);
        // Validity is started here and stopped in the same three lifecycle methods as MyService.
        startService(new Intent(this, Validity.class));//Validity service

    }

    /**
     * Stops both services when the activity is destroyed; stopping a service that is not running
     * has no effect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, MyService.class));
        stopService(new Intent(this, Validity.class));
    }

    /**
     * Both services are started only in onCreate, so after the first pause they stay stopped for
     * the rest of this instance's life, including when the activity comes back to the front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopService(new Intent(this, MyService.class));
        stopService(new Intent(this, Validity.class));
    }

    /**
     * Repeats the stop from onPause; after the first call both services are already stopped, so
     * these calls change nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopService(new Intent(this, MyService.class));
        stopService(new Intent(this, Validity.class));
    }



    static {
        // Runs once, when the class is initialized, so native-lib is loaded before any i4 or pj
        // call; if loading fails, an UnsatisfiedLinkError is thrown when the class is first used.
        System.loadLibrary("native-lib");
    }
}
