/*
 * Opens the bundled PDF manual in whatever app handles viewing it. onCreate picks the cn or en
 * copy from the locale and deletes old PDFs from the cache directory. It then extracts the asset
 * there, makes it world-readable and starts an ACTION_VIEW intent on its file URI. On extraction
 * or launch failure it shows a dialog whose button closes the activity. No layout is set.
 */
package com.ads.adsdtc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ads.adsdtc.R;

import java.io.File;

public class ManualActivity extends Activity {
	private static final String TAG = "ADSManual";

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		String language;
		if (getResources().getConfiguration().locale.getLanguage()
				.endsWith("zh")) {
			// A language ending in "zh" gives "cn", so the asset is manual/cnManual.pdf and the
			// copy is cnManual.pdf in the cache.
			language = "cn";
		} else {
			language = "en";
		}

		String manualFilePath = "manual/" + language + "Manual.pdf";
		String cacheDirPath = this.getCacheDir().getAbsolutePath();		
		
		// always delete old files
		File cacheDir = new File(cacheDirPath);
		// Every .pdf in the cache is removed, so only the copy for the current language is left;
		// delete results are not checked.
		if (cacheDir.exists() && cacheDir.isDirectory()) {   
		    File[] files = cacheDir.listFiles();   
		      
		    for (File f: files)   
		    {   
		        if (f.getName().endsWith(".pdf")) {
		        	Log.w(TAG, "Delete former used pdf file:" + f.getAbsolutePath());
		        	f.delete();   
		        }		        
		    }   
		      
		}
		
		String dstFilePath = cacheDirPath + "/" + language + "Manual.pdf";

		if (ADSApp.extractAssetFile(manualFilePath, dstFilePath)) {

			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);

			File manualFile = new File(dstFilePath);
			// Readable by all users, not just the owner, so the viewer app in another process can
			// open the file URI.
			manualFile.setReadable(true, false);
			Uri uri = Uri.fromFile(manualFile);

			i.setData(uri);

			try {
				this.startActivity(i);
				// The activity closes only once the viewer has started; on an exception it stays
				// open to show the error.
				this.finish();
			} catch (Exception e) {
				showAlertDialog(getString(R.string.cannot_open_manual_file));
			}
		} else {
			showAlertDialog(getString(R.string.cannot_extract_manual_file));
		}
	}
	
	private void showAlertDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the confirm button closes the dialog, and that also finishes the
		// activity.
		builder.setMessage(content)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ManualActivity.this.finish();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
