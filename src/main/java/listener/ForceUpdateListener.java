/*
 * Dialog button handler that opens the app's own store page: it first tries a market: URI and,
 * when no activity can handle it, retries with the web store URL built from the same package name.
 */
package listener;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.selraren.android.TravelJpApplication;

/**
 * 強制アップデートダイアログのボタン：ストアのアプリのページを開く.
 */
public final class ForceUpdateListener implements DialogInterface.OnClickListener {
    public final TravelJpApplication app;

    public ForceUpdateListener(TravelJpApplication app) {
        this.app = app;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = app.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed because the intent is started from the application context rather than an
        // activity, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ストアアプリがない端末はブラウザでストアのページを開く
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(web);
        }
    }
}
