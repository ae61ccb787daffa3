package jad.pnr.status;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of the screens: the network check, the two message dialogs and today's date in
 * the formats the requests use.
 */
public class BhavikClass {

    // d-M-yyyy, as the date pickers write it
    public static String current_date = "";
    // yyyyMMdd, as the live status request takes it
    public static String current_date_for_live = "";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net_info = cm.getActiveNetworkInfo();
        return net_info != null && net_info.isConnected();
    }

    public static void showInternetIssueDialog(Context context) {
        ShowInfoDialog(context, "No Internet", "Please check your internet connection and try again.");
    }

    public static void ShowInfoDialog(Context context, String header, String message) {
        new AlertDialog.Builder(context).setTitle(header).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void GetCurrentDateTime() {
        Date now = new Date();
        current_date = new SimpleDateFormat("d-M-yyyy", Locale.US).format(now);
        current_date_for_live = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
    }
}
