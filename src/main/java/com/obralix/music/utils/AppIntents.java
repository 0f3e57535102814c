/*
 * Builds and launches Android intents for three user actions: emailing feedback, opening a store
 * listing (this app's or a second fixed one), and sharing a store link. Static fields hold the
 * email target, package id, app name and store URL that these intents use. Sharing asks
 * createShareIntentFor for one targeted intent per keyword, then offers the first in a chooser and
 * the rest as extra initial choices. Each startActivity call sits in a try block, so a missing
 * handler does not throw to the caller.
 */
package com.obralix.music.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.obralix.music.R;

import java.util.ArrayList;
import java.util.List;

public class AppIntents  {


    public static String feedbackEmail = "feedback@mail.example";

    public static String packageName = "music.mp3.mp3player.new.pro";
    public static String appName = "Music Player";
    /**
     * Built once when the class loads, so reassigning packageName afterwards leaves this URL
     * unchanged.
     */
    public static String storeUrl = "http://play.google.com/store/apps/details?id=" + packageName;


    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email handlers, and the subject is the
     * app name. If no activity can take the chooser, a toast reports that there is no email app.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent sendMail = new Intent(Intent.ACTION_SENDTO);
        sendMail.setData(Uri.parse("mailto:" + feedbackEmail));
        sendMail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        try {
            context.startActivity(Intent.createChooser(sendMail, context.getString(R.string.msg_choose_one)));
        } catch (ActivityNotFoundException ex) {
            ToastHelper.showToast(context, R.string.msg_no_email_app);
        }
    }

    /**
     * Tries the market: scheme first; only ActivityNotFoundException triggers the https retry,
     * which reuses the same intent with its data overwritten. NEW_TASK lets a non-activity context
     * start it.
     */
    public static void openPlayStore(Context context) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            goToMarket.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app installed: fall back to the web store page
            try {
                goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                context.startActivity(goToMarket);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Same two-step flow as openPlayStore, but for a fixed package id instead of packageName.
     */
    public static void openAlternatePlayStore(Context context) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            goToMarket.setData(Uri.parse("market://details?id=music.mp3.mp3player.new"));
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app installed: fall back to the web store page
            try {
                goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=music.mp3.mp3player.new"));
                context.startActivity(goToMarket);
            } catch (Exception ex) {

            }
        }
    }

    public static void shareApp(Context context) {
        // Returns silently on a null context, and also when no keyword matched an installed share
        // target.
        if(context == null) return;
        List<Intent> targetedShareIntents = new ArrayList<>();
        // Each keyword is matched as a substring of package or activity names, not as a full
        // package id.
        String[] app_packages = {"facebook", "twitter", "plus", "line", "zalo", "gmail"};
        for (String str: app_packages) {
            Intent shareIntent = createShareIntentFor(context, str);
            if(shareIntent != null) {
                targetedShareIntents.add(shareIntent);
            }
        }
        if(targetedShareIntents.isEmpty()) return;
        try {
            // remove(0) makes the first match the chooser's base intent so it is not listed twice;
            // for example, matches [A, B, C] give base A plus initial intents B and C.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(
                  R.string.msg_share_via));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new
                  Parcelable[targetedShareIntents.size()]));
            context.startActivity(chooserIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Returns an ACTION_SEND intent pinned to the first resolved activity whose lowercased package
     * or class name contains ownerPackage, carrying appName and storeUrl. It returns null when
     * nothing resolves or nothing matches.
     */
    private static Intent createShareIntentFor(Context context, String ownerPackage) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The gmail keyword queries with a wildcard MIME type, and every other keyword uses
        // text/plain. Keywords must be lowercase to match, since only the names are lowercased.
        if(ownerPackage.equals("gmail")) {
            shareIntent.setType("*/*");
        }else {
            shareIntent.setType("text/plain");
        }
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> resInfo = manager.queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            boolean isExist = false;
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(ownerPackage) ||
                      resolveInfo.activityInfo.name.toLowerCase().contains(ownerPackage)) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, storeUrl);
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    isExist =  true;
                    break;
                }
            }
            return ( isExist ?  shareIntent : null);
        }
        return null;
    }

}
