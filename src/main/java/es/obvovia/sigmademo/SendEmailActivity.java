/*
 * Lets the user start an email from a layout with two buttons; this activity is the click listener
 * for both. onClick sends each button to its own method, which builds an intent with a fixed
 * recipient, subject and body and passes it to startActivity, so another app does the sending. One
 * button uses a mailto address with copy and blind-copy recipients, and the other attaches a file
 * as an XML stream.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SendEmailActivity extends Activity implements View.OnClickListener{
	private Button mSendBtn;
	private Button mSendToBtn;
	
	EditText mToView;
	EditText mCcView;
	EditText mBccView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correo);
		mSendBtn = (Button)findViewById(R.id.send_btn);
		mSendToBtn = (Button)findViewById(R.id.send_to_btn);
		mSendBtn.setOnClickListener(this);
		mSendToBtn.setOnClickListener(this);
	}	

	
	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.send_btn:
			startSendEmailIntent();
			break;
		case R.id.send_to_btn:
			startSendToEmailIntent();
			break;
		default:
			break;
		}
	}

	private void startSendEmailIntent() {
		// With ACTION_SENDTO, the mailto data URI is what selects apps that handle email
		// addresses.
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto: contact@mail.example"));
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contact@mail.example", "contact@mail.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] {"contact@mail.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_BCC, new String[] {"contact@mail.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "title");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "content");
		startActivity(emailIntent);

	}
	
	private void startSendToEmailIntent() {
		// ACTION_SEND carries no data URI, so the MIME type set below chooses the receiving apps,
		// and EXTRA_STREAM holds the attachment.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contact@mail.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "title");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "content");
		emailIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///sdcard/Hokan/Documentos/HorariosRocrail.xml"));
		emailIntent.setType("text/xml");
		startActivity(emailIntent);
	}
	
}
