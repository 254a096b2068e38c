/*
 * Shows the article held in the static guideData in an embedded WebView, with back, forward,
 * reload and stop controls driven by WebViewClient callbacks, and a link that opens a tour search
 * in BrowserActivity. guideData and the host activity are static, so instances share them, and
 * guideData must be set before onCreateView runs. The tour link appears only when the article has
 * an area name and a prefecture id other than "0", and its target URL is built from that id at the
 * moment of the tap.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import host.HostActivity;
import app.model.Article;
import app.util.StringFormat;
import app.async.ErrorDialog;

import jp.selraren.android.BrowserActivity;
import jp.selraren.android.R;

public class GuideArticleFragment extends BaseFragment {
    /**
     * Shared by all instances and written by whichever onAttach ran last; the tour link uses it to
     * build and start its intent.
     */
    public static HostActivity activity;
    public static Article guideData;
    public View nextButton;
    public ProgressBar progressBar;
    public View refreshButton;
    public View stopButton;
    public TextView titleView;
    public View prevButton;
    public WebView webView;

    @Override
    public void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        // Only on API 22 and lower; the Context overload covers every version when given an
        // Activity.
        if (Build.VERSION.SDK_INT <= 22) {
            activity = (HostActivity) attachedActivity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String webUrl;
        View view = inflater.inflate(R.layout.fragment_guide_acticle, null, false);

        this.titleView = (TextView) view.findViewById(R.id.search_for_trip);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.webView = (WebView) view.findViewById(R.id.webview);
        // The article URL is joined with a fixed utm_source query through StringFormat.concat
        // before loading.
        webUrl = StringFormat.concat(guideData.url, "?utm_source=sample_app");
        this.webView.loadUrl(webUrl);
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
                // Loading state: the progress bar and stop button are shown and refresh is hidden
                // until onPageFinished reverses it.
                GuideArticleFragment.this.progressBar.setVisibility(View.VISIBLE);
                GuideArticleFragment.this.refreshButton.setVisibility(View.GONE);
                GuideArticleFragment.this.stopButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Arrow icons switch to their _def drawables when the WebView has no history in
                // that direction.
                if (view.canGoBack()) {
                    GuideArticleFragment.this.prevButton.setBackgroundResource(R.drawable.icon_prev);
                } else {
                    GuideArticleFragment.this.prevButton.setBackgroundResource(R.drawable.icon_prev_def);
                }
                if (view.canGoForward()) {
                    GuideArticleFragment.this.nextButton.setBackgroundResource(R.drawable.icon_forward);
                } else {
                    GuideArticleFragment.this.nextButton.setBackgroundResource(R.drawable.icon_forward_def);
                }
                GuideArticleFragment.this.progressBar.setVisibility(View.GONE);
                GuideArticleFragment.this.stopButton.setVisibility(View.GONE);
                GuideArticleFragment.this.refreshButton.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps each navigation inside this WebView and returns true to mark it handled.
                view.loadUrl(url);
                return true;
            }
        });
        String prefCode = guideData.prefId;
        String areaName = guideData.guideArea;
        View controlLayout = view.findViewById(R.id.control_layout);
        // Hidden when ErrorDialog.isEmpty accepts the area name or the prefecture id is "0";
        // prefId must not be null here, or equals throws.
        if (ErrorDialog.isEmpty(areaName) || prefCode.equals("0")) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        this.titleView = (TextView) view.findViewById(R.id.search_for_trip);
        // Link text is the area name followed by a fixed suffix, and the click handler later
        // reuses this text as the browser title.
        this.titleView.setText(areaName + "行き格安ツアーを探す");
        this.titleView.setOnClickListener( new View.OnClickListener() {
            // Opens the tour search for the article's prefecture
            @Override
            public void onClick(View view) {
                String prefCode = GuideArticleFragment.guideData.prefId;
                String freeUrl;
                // Ids "1" and "47" map to fixed region paths; any other id is joined after the
                // digit 8, so "13" gives ".../dt/813/14price/" and "5" gives ".../dt/85/14price/".
                if (prefCode.equals("1")) {
                    freeUrl = "https://www.tour-site.example/src/dt/7HOKKAIDO/14price/";
                } else if (prefCode.equals("47")) {
                    freeUrl = "https://www.tour-site.example/src/dt/7OKINAWA/14price/";
                } else {
                    freeUrl = "https://www.tour-site.example/src/dt/" + 8 + prefCode + "/14price/";
                }
                // Built from the static activity's application context and started from that
                // activity.
                Intent intent = new Intent(GuideArticleFragment.activity.getApplicationContext(), BrowserActivity.class);
                // The type key and both extra names share one suffix, so they must be changed
                // together with whatever reads them.
                intent.putExtra("browser_type", "browser_type_to_tour_search_from_guide");
                intent.putExtra("browser_url_to_tour_search_from_guide", freeUrl);
                intent.putExtra("browser_title_to_tour_search_from_guide", GuideArticleFragment.this.titleView.getText().toString());
                GuideArticleFragment.activity.startActivity(intent);
            }
        });
        String guideArea = guideData.guideArea;
        // Same visibility rule as above, applied again after the click handler is attached.
        if (ErrorDialog.isEmpty(guideArea) || guideData.prefId.equals("0")) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
        }
        this.prevButton = view.findViewById(R.id.pref_button);
        this.prevButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded so that a tap with no back history does nothing; the next button below
                // follows the same rule.
                if (GuideArticleFragment.this.webView.canGoBack()) {
                    GuideArticleFragment.this.webView.goBack();
                }
            }
        });
        this.nextButton = view.findViewById(R.id.next_button);
        this.nextButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GuideArticleFragment.this.webView.canGoForward()) {
                    GuideArticleFragment.this.webView.goForward();
                }
            }
        });
        this.refreshButton = view.findViewById(R.id.refresh_button);
        this.refreshButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh and stop share one spot: only one is visible at a time, and the page
                // callbacks switch between them.
                GuideArticleFragment.this.webView.reload();
            }
        });
        this.stopButton = view.findViewById(R.id.stop_refresh_button);
        this.stopButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideArticleFragment.this.webView.stopLoading();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Records the host on any API level; the cast throws ClassCastException if it is not a
            // HostActivity.
            activity = (HostActivity) context;
        }
    }
}
