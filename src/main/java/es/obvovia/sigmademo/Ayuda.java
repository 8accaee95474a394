/*
 * Shows a help page bundled in the app's assets inside a WebView, with a progress dialog that
 * stays up until the page finishes loading. When the activity is destroyed it writes a flag to the
 * app's shared preferences marking the help as seen.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Ayuda extends Activity {

    private WebView browser;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog appears before the layout is set and is closed only from onPageFinished
        // below.
        pd = ProgressDialog.show(this,
                getString(R.string.cargando),
                getString(R.string.espere), true);

        setContentView(R.layout.activity_ayuda);
        browser = (WebView) findViewById(R.id.ayuda);

        browser.getSettings().setBuiltInZoomControls(true);

        browser.loadUrl("file:///android_asset/ayuda/es/ayuda.html");
        browser.setWebViewClient(new WebViewClient() {
            // Returning false lets this WebView load tapped links itself instead of handing them
            // to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                pd.dismiss();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs on configuration changes such as rotation, so the flag is written
        // each time; commit writes it synchronously.
        SharedPreferences preferencias = getSharedPreferences(
                "es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString("ayuda", "Visto");
        editor.commit();
    }


}
