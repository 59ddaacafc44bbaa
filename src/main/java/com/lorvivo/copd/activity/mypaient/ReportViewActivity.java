/*
 * Loads one report file into a WebView, or shows an empty-state text instead. findIDs binds the
 * views and sets the title through getTitleRes. initData then reads the "pdf_url" extra and
 * switches between the two views. Subclasses reuse all of this and only replace the title.
 */
package com.lorvivo.copd.activity.mypaient;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.utils.Utils;

/**
 * Shows the report file named by the "pdf_url" extra. A bare file name is joined to the server
 * as avatars are; a blank one shows the no-report text instead.
 */
public class ReportViewActivity extends BaseActivity {

    private WebView webView;
    private TextView emptyText;
    private String pdf_url;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_report_view);
    }

    @Override
    public void findIDs() {
        ((TextView) findViewById(R.id.bar_title)).setText(getTitleRes());
        findViewById(R.id.bar_left_image).setOnClickListener(this);
        // initData uses webView and emptyText, so it relies on findIDs having bound them first.
        webView = (WebView) findViewById(R.id.report_webview);
        emptyText = (TextView) findViewById(R.id.report_empty_text);
        // Redirects stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        // The extra is kept in a field, but only this method reads it.
        pdf_url = getIntent().getStringExtra("pdf_url");
        if (StringUtils.isEmptyWithTrim(pdf_url)) {
            // The web view is removed with GONE rather than left blank, so the empty text is the
            // only thing in the content area.
            webView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            // Utils.AvatarHaveHttp turns the extra into the address that is loaded. The
            // WebViewClient set in findIDs keeps any further navigation inside this view.
            webView.loadUrl(Utils.AvatarHaveHttp(pdf_url));
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_left_image) {
            finish();
        }
    }

    /**
     * The report screens that only show their file override this with their own title.
     */
    protected int getTitleRes() {
        return R.string.report_view_title;
    }
}
