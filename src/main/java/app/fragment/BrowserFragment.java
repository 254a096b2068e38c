/*
 * Shows the web page at the static browserUrl in an embedded WebView with back, forward, reload
 * and stop controls, and logs a screen view for each newly finished page. The WebViewClient
 * callbacks drive the controls: a page start shows the progress bar and stop button, and a page
 * finish swaps them for reload and refreshes the back and forward icons. The host activity and URL
 * are static, so every instance shares them, and browserUrl must be set before onCreateView runs.
 * lastTitle and lastUrl carry state between page finishes so that repeated loads of one page are
 * logged once.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;

import host.HostActivity;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import app.util.StringFormat;

import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;

public class BrowserFragment extends BaseFragment {
    /**
     * Shared across all instances; set in onAttach and read for the analytics instance and the
     * application tracker.
     */
    public static HostActivity activity;
    public static String browserUrl;
    public FirebaseAnalytics analytics;
    public View backButton;
    public View forwardButton;
    /**
     * Title and URL of the last finished page, used to suppress duplicate screen views.
     */
    public String lastTitle;
    public String lastUrl;
    public ProgressBar progressBar;
    public View reloadButton;
    public View stopButton;
    public WebView webView;

    @Override
    public void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        if (Build.VERSION.SDK_INT <= 22) {
            activity = (HostActivity) attachedActivity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity stored by onAttach, which runs before onCreate.
        this.analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, null, false);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.webView = (WebView) view.findViewById(R.id.webview);
        this.webView.loadUrl(browserUrl);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Append the app marker and version to the default user agent
        WebSettings settings = this.webView.getSettings();
        String useragent = settings.getUserAgentString();
        useragent = StringFormat.concat(useragent, "+SampleApp/" ,getContext().getString(R.string.version_name));
        settings.setUserAgentString(useragent);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(true);
        this.webView.setWebViewClient( new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BrowserFragment.this.progressBar.setVisibility(View.VISIBLE);
                BrowserFragment.this.reloadButton.setVisibility(View.GONE);
                BrowserFragment.this.stopButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Back and forward icons switch to their _def drawables when there is no history
                // in that direction.
                if (view.canGoBack()) {
                    BrowserFragment.this.backButton.setBackgroundResource(R.drawable.icon_prev);
                } else {
                    BrowserFragment.this.backButton.setBackgroundResource(R.drawable.icon_prev_def);
                }
                if (view.canGoForward()) {
                    BrowserFragment.this.forwardButton.setBackgroundResource(R.drawable.icon_forward);
                } else {
                    BrowserFragment.this.forwardButton.setBackgroundResource(R.drawable.icon_forward_def);
                }
                BrowserFragment.this.progressBar.setVisibility(View.GONE);
                BrowserFragment.this.stopButton.setVisibility(View.GONE);
                BrowserFragment.this.reloadButton.setVisibility(View.VISIBLE);
                // A null title or URL is treated as an empty string, so the comparisons below
                // cannot throw.
                String title = view.getTitle() == null ? "" : view.getTitle();
                String currentUrl = view.getUrl() == null ? "" : view.getUrl();
                // Log a screen view only when the title or URL changed
                if (!title.equals(BrowserFragment.this.lastTitle) || !currentUrl.equals(BrowserFragment.this.lastUrl)) {
                    BrowserFragment.this.lastTitle = title;
                    BrowserFragment.this.lastUrl = currentUrl;
                    // An empty title still updates lastTitle and lastUrl but sends no events; for
                    // example, a page with no title followed by a reload of it logs nothing.
                    if (!title.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("screen_name", title);
                        // Sends the same screen name twice: as a Firebase screen_view event and
                        // through the application's tracker.
                        BrowserFragment.this.analytics.logEvent("screen_view", bundle);
                        AnalyticsTracker tracker = ((TravelJpApplication) BrowserFragment.activity.getApplication()).getTracker();
                        tracker.setScreenName(title);
                        tracker.send(new AnalyticsEventBuilder().build());
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each navigated URL in this same WebView and returns true to mark the
                // navigation as handled.
                view.loadUrl(url);
                return true;
            }
        });
        this.backButton = view.findViewById(R.id.pref_button);
        this.backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded so that a tap with no back history does nothing; the forward button
                // follows the same rule.
                if (BrowserFragment.this.webView.canGoBack()) {
                    BrowserFragment.this.webView.goBack();
                }
            }
        });
        this.forwardButton = view.findViewById(R.id.next_button);
        this.forwardButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BrowserFragment.this.webView.canGoForward()) {
                    BrowserFragment.this.webView.goForward();
                }
            }
        });
        this.reloadButton = view.findViewById(R.id.refresh_button);
        this.reloadButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload and stop share one spot: onPageStarted shows stop and hides reload, and
                // onPageFinished does the reverse.
                BrowserFragment.this.webView.reload();
            }
        });
        this.stopButton = view.findViewById(R.id.stop_refresh_button);
        this.stopButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserFragment.this.webView.stopLoading();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Records the host on any API level when the context is an Activity; the cast throws
            // if it is not a HostActivity.
            activity = (HostActivity) context;
        }
    }
}
