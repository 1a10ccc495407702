/*
 * Shows the description page for one menu function, chosen by the code in the "FUNCTION" extra.
 * onCreate binds the views and reads the code. initUI then sets the title and body text and
 * decides whether the picture, its caption and the open button appear. onOpen maps the same code
 * to the next screen. Both methods compare func, so it must be set before either runs.
 */
package com.ads.adsdtc.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.adsdtc.R;

public class InfoActivity extends Activity {
	private TextView tvTitle;
	private TextView tvContent;
	private ImageView ivImage;
	private TextView tvImageTip;
	private Button btnOpen;
	/**
	 * Holds the menu code, such as SYS_CLUB or SYS_VIDEO; every branch below compares it with
	 * case-sensitive equals, so the XML value must match exactly.
	 */
	private String func = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_info);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvImageTip = (TextView) findViewById(R.id.tvImageTip);
		ivImage = (ImageView) findViewById(R.id.ivImage);
		btnOpen = (Button) findViewById(R.id.btnOpen);

		func = getIntent().getStringExtra("FUNCTION");
		initUI();
	}

	private void initUI() {
		// The picture and caption start hidden, and only the SYS_CLUB and SYS_WEIXIN branches show
		// them again.
		ivImage.setVisibility(View.GONE);
		// An unrecognised code matches no branch, so the texts and the button keep whatever the
		// layout gives them.
		tvImageTip.setVisibility(View.GONE);

		if (func.equals("SYS_CLUB")) {
			tvTitle.setText(R.string.ads_club_title);
			tvContent.setText(R.string.ads_club_content);
			ivImage.setImageResource(R.drawable.club);
			ivImage.setVisibility(View.VISIBLE);
			tvImageTip.setText(getString(R.string.ads_club_imagetip));
			tvImageTip.setVisibility(View.VISIBLE);

			btnOpen.setVisibility(View.GONE);
		} else if (func.equals("SYS_DTC_QUERY")) {
			tvTitle.setText(R.string.ads_dtc_query_title);
			tvContent.setText(R.string.ads_dtc_query_content);
			// The open button is shown only for SYS_DTC_QUERY, SYS_SCAN_DEMO and SYS_TOOLS.
			btnOpen.setVisibility(View.VISIBLE);			
		} else if (func.equals("SYS_SCAN_DEMO")) {
			tvTitle.setText(R.string.ads_scan_demo_title);
			tvContent.setText(R.string.ads_scan_demo_content);
			btnOpen.setVisibility(View.VISIBLE);			
		} else if (func.equals("SYS_DATA")) {
			tvTitle.setText(R.string.ads_data_title);
			tvContent.setText(R.string.ads_data_content);
			btnOpen.setVisibility(View.GONE);
		} else if (func.equals("SYS_WEIXIN")) {
			tvTitle.setText(R.string.ads_weixin_title);
			tvContent.setText(R.string.ads_weixin_content);
			ivImage.setImageResource(R.drawable.weixin);
			ivImage.setVisibility(View.VISIBLE);
			tvImageTip.setText(getString(R.string.ads_weixin_imagetip));
			tvImageTip.setVisibility(View.VISIBLE);

			btnOpen.setVisibility(View.GONE);
		} else if (func.equals("SYS_TOOLS")) {
			tvTitle.setText(R.string.ads_tools_title);
			tvContent.setText(R.string.ads_tools_content);
			btnOpen.setVisibility(View.VISIBLE);
		} else if (func.equals("SYS_EXAMPLE")) {
			tvTitle.setText(R.string.ads_example_title);
			tvContent.setText(R.string.ads_example_content);
			btnOpen.setVisibility(View.GONE);
		} else if (func.equals("SYS_VIDEO")) {
			tvTitle.setText(R.string.ads_video_title);
			tvContent.setText(R.string.ads_video_content);

			btnOpen.setVisibility(View.GONE);
		}
	}
	
    /**
     * Request code for the WorkingActivity launch below, used to tell that activity's result
     * apart.
     */
    private static final int ACTIVITY_RESULT_CODE_FOR_DLL_EXIT_VALUE = 1;
    
	public void onOpen(View v) {
		// The DTC query runs in WorkingActivity with link "DTCQUERY" and an empty param, and is
		// started for a result.
		if (func.equals("SYS_DTC_QUERY")) {
			Intent intent = new Intent(this, WorkingActivity.class);
			intent.putExtra("link", "DTCQUERY");
			intent.putExtra("param", "");
			startActivityForResult(intent, ACTIVITY_RESULT_CODE_FOR_DLL_EXIT_VALUE);     		    		
		} else if (func.equals("SYS_SCAN_DEMO")) {
    		// An implicit intent, so any app declaring the action can handle it; for SYS_SCAN_DEMO
    		// the action is "com.adsscan.android.action.SYS_SCAN_DEMO".
    		Intent intent = new Intent();
    		String action = "com.adsscan.android.action." + func;
    		intent.setAction(action);
    		startActivity(intent);
		} else if (func.equals("SYS_CLUB")) {
			// The remaining codes each open their own screen, with no extras.
			Intent intent = new Intent(this, ClubActivity.class);
			startActivity(intent);
		} else if (func.equals("SYS_DATA")) {
			Intent intent = new Intent(this, DataActivity.class);
			startActivity(intent);
		} else if (func.equals("SYS_WEIXIN")) {
			Intent intent = new Intent(this, WeiXinActivity.class);
			startActivity(intent);
		} else if (func.equals("SYS_TOOLS")) {
			Intent intent = new Intent(this, StoreActivity.class);
			startActivity(intent);
		} else if (func.equals("SYS_EXAMPLE")) {
			Intent intent = new Intent(this, ExampleActivity.class);
			startActivity(intent);
		} else if (func.equals("SYS_VIDEO")) {
			Intent intent = new Intent(this, VideoActivity.class);
			startActivity(intent);
		}
	}

}
