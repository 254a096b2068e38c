/*
 * Sets up the trip fragment's web view from a background thread. It waits half a second, then
 * posts all web view work to the fragment's handler so it runs on the thread that created that
 * handler. The posted task finds the progress bar and web view in the given root view, stores them
 * on the fragment, loads the fragment's url and installs a WebViewClient. That client toggles the
 * progress bar, logs a screen view named after each newly finished page, and keeps only the
 * selected-trips pages inside the view, sending every other link to BrowserActivity.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import jp.selraren.android.BrowserActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import app.util.StringFormat;
import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

public final class PageLoader extends Thread
{
    /**
     * Shared with the posted task and the WebViewClient, which read and write its progressBar,
     * webView, url, lastTitle and lastUrl fields.
     */
    public final SelectedTripFragment fragment;
    public final View rootView;

    public PageLoader(SelectedTripFragment tripFragment, View view)
    {
        fragment = tripFragment;
        rootView = view;
    }

    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(500L);
        }
        catch (InterruptedException e)
        {
            // An interrupt only prints the trace; setup still goes ahead through the finally
            // block.
            e.printStackTrace();
        }
        finally
        {
            // The web view is set up on the UI thread, whether or not the wait was interrupted
            fragment.handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    PageLoader.this.fragment.progressBar = (ProgressBar)PageLoader.this.rootView.findViewById(R.id.progressBar);
                    PageLoader.this.fragment.webView = (WebView)PageLoader.this.rootView.findViewById(R.id.webView);
                    PageLoader.this.fragment.webView.loadUrl(PageLoader.this.fragment.url);
                    PageLoader.this.fragment.webView.getSettings().setJavaScriptEnabled(true);
                    // Builds the user agent from the default one, the marker "+TraveljpApp/" and
                    // the version name resource through StringFormat.concat.
                    PageLoader.this.fragment.webView.getSettings().setUserAgentString(StringFormat.concat(PageLoader.this.fragment.webView
                              .getSettings().getUserAgentString(), "+TraveljpApp/", PageLoader.this.fragment.getResources().getString(R.string.version_name)));
                    PageLoader.this.fragment.webView.getSettings().setBuiltInZoomControls(true);
                    PageLoader.this.fragment.webView.getSettings().setDisplayZoomControls(true);
                    PageLoader.this.fragment.webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public final void onPageFinished(WebView view, String pageUrl)
                        {
                            super.onPageFinished(view, pageUrl);
                            // The bar is hidden whenever any page finishes loading.
                            PageLoader.this.fragment.progressBar.setVisibility(View.GONE);
                            // A null title or url becomes empty, so the equals checks below never
                            // see null.
                            String title = view.getTitle() == null ? "" : view.getTitle();
                            String url = view.getUrl() == null ? "" : view.getUrl();
                            // A screen view counts only when the title or url differs from the
                            // last finished page, so repeated finish callbacks for one page log
                            // once; for example pages A, A give one check that passes, while A, B,
                            // A give three.
                            if ((!title.equals(PageLoader.this.fragment.lastTitle)) || (!url.equals(PageLoader.this.fragment.lastUrl)))
                            {
                                PageLoader.this.fragment.lastTitle = title;
                                PageLoader.this.fragment.lastUrl = url;
                                // Pages with no title update the remembered pair but log nothing.
                                if (!title.isEmpty())
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("screen_name", title);
                                    PageLoader.this.fragment.analytics.logEvent("screen_view", bundle);
                                    // Reads the fragment's activity, so the fragment must still be
                                    // attached when a page finishes.
                                    AnalyticsTracker tracker = ((TravelJpApplication)PageLoader.this.fragment.activity.getApplication())
                                      .getTracker();
                                    tracker.setScreenName(title);
                                    tracker.send(new AnalyticsScreenViewBuilder().build());
                                }
                            }
                        }

                        @Override
                        public final void onPageStarted(WebView view, String url, Bitmap favicon)
                        {
                            super.onPageStarted(view, url, favicon);
                            PageLoader.this.fragment.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public final boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            // Stays in the web view only for the exact selected-trips root
                            // address, or an address that contains that root and also contains
                            // "index"; for example the root plus "index.html" stays, while the
                            // root plus "article/5" goes to the browser.
                            if ((url.equals("https://www.tripguide.example/gensennotabi/")) || (
                                    ((url.contains("https://www.tripguide.example/gensennotabi/")) && (url.contains("index")))))
                            {
                                // Loads it directly and returns true, which keeps navigation
                                // inside this view.
                                view.loadUrl(url);
                                return true;
                            }
                            // Every other link opens BrowserActivity with the url and current page
                            // title, and returning true stops the web view from loading it itself.
                            Intent intent = new Intent(PageLoader.this.fragment.activity.getApplicationContext(), BrowserActivity.class);
                            intent.putExtra("browser_specify_url", url);
                            intent.putExtra("browser_specify_title", view.getTitle() == null ? "" : view.getTitle());
                            PageLoader.this.fragment.activity.startActivity(intent);
                            return true;
                        }
                    });
                }
            });
        }
    }
}
