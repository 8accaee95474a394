/*
 * Shows a local HTML page from external storage in a zoomable WebView, with a progress dialog that
 * stays up until the page finishes loading.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TablaHorarios extends Activity {
	
		private WebView browser;
		ProgressDialog pd;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The final true makes the dialog indeterminate.
		pd = ProgressDialog.show(
				TablaHorarios.this, getString(R.string.cargando), getString(R.string.espere), true);
        setContentView(R.layout.activity_ayuda);
        browser = (WebView) findViewById(R.id.ayuda);
        WebSettings webSettings = browser.getSettings();
        webSettings.setBuiltInZoomControls(true);
        browser.loadUrl("file:////mnt/sdcard/Hokan/Documentos/HorariosPM.html");
        
        // Returning false keeps link navigation inside this WebView, and onPageFinished closes the
        // dialog.
        browser.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
        });
		

	}

	@Override
	protected void onDestroy() {
		// This covers the activity closing before the page finishes, so the dialog does not
		// outlive it.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
