/*
 * Shows the main menu as a two-column grid of picture-and-label tiles built from an XML asset.
 * onCreate picks the Chinese or English menu file from the locale language, and a SAX handler
 * parses it into mFunctions. The grid adapter then reads that list for its count and tiles.
 * Tapping a tile starts InfoActivity with that entry's function code as the "FUNCTION" extra.
 * onCreate also records the display size in two static fields.
 */
package com.ads.adsdtc.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.ads.adsdtc.R;
import com.ads.adsdtc.adapter.BasicAdapter;
import com.ads.adsdtc.view.ImageTextView;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

public class ADSActivity extends BaseActivity implements OnItemClickListener {
	private static final String tag = ADSActivity.class.getSimpleName();

	/**
	 * Filled from the default display at the end of onCreate; static ints, so anything reading
	 * them earlier sees 0.
	 */
	public static int WIN_WIDTH;
	public static int WIN_HIGHT;

	private String mLanguage;
	private GridView gvMain;
	/**
	 * Count is 0 while mFunctions is null, which is the case before parsing or when parsing never
	 * reached a functionlist element.
	 */
	private BasicAdapter mGridAdapter = new BasicAdapter() {

		@Override
		public int getCount() {
			return mFunctions == null ? 0 : mFunctions.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageTextView view;
			// A recycled view is reused, so size and orientation are set again on every call
			// rather than only when the view is created.
			if (convertView != null) {
				view = (ImageTextView) convertView;
			} else {
				view = new ImageTextView(ADSActivity.this);
			}
			view.setLargeSize();
			view.setVertical();

			Function f = mFunctions.get(position);
			// The pic attribute is a name that ADSApp.getDrawableResource turns into the tile
			// image.
			view.setImageAndText(ADSApp.getDrawableResource(f.pic), f.name);

			return view;
		}
	};

	/**
	 * One menu entry from a function element: the label, the picture name and the code that
	 * InfoActivity branches on.
	 */
	class Function {
		String name;
		String pic;
		String function;
	}

	private ArrayList<Function> mFunctions;

	/**
	 * A functionlist start tag creates a fresh list, each function start tag builds an entry from
	 * its name, pic and function attributes, and its end tag appends it; an attribute left out
	 * stays null.
	 */
	HandlerBase mFunctionMenuXmlParserHandlerBase = new HandlerBase() {
		Function mCurrentFunction = null;

		@Override
		public void startElement(String name, AttributeList atts) {
			// Element and attribute names match case-insensitively, so <FunctionList><Function
			// Name="A" Pic="p" Function="SYS_CLUB"/></FunctionList> still yields one entry.
			if ("functionlist".equalsIgnoreCase(name)) {
				mFunctions = new ArrayList<Function>();
			} else if ("function".equalsIgnoreCase(name)) {
				mCurrentFunction = new Function();

				for (int i = 0; i < atts.getLength(); i++) {
					if ("name".equalsIgnoreCase(atts.getName(i))) {
						mCurrentFunction.name = atts.getValue(i);
					} else if ("pic".equalsIgnoreCase(atts.getName(i))) {
						mCurrentFunction.pic = atts.getValue(i);
					} else if ("function".equalsIgnoreCase(atts.getName(i))) {
						mCurrentFunction.function = atts.getValue(i);
					}
				}
			}
		}

		@Override
		public void endElement(String name) {
			if ("function".equalsIgnoreCase(name)) {
				mFunctions.add(mCurrentFunction);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_main);

		// The language code, such as "zh" or "en", decides which menu file is parsed.
		mLanguage = getResources().getConfiguration().locale.getLanguage();
		// Parsing runs before the adapter is attached, so the grid's first layout already sees the
		// full list.
		initializeFunctionMenuByXml();

		gvMain = (GridView) findViewById(R.id.gvMain);
		gvMain.setAdapter(mGridAdapter);
		gvMain.setOnItemClickListener(this);
		gvMain.setNumColumns(2);
		
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WIN_WIDTH = d.getWidth();
		WIN_HIGHT = d.getHeight();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int index,
			long id) {
		// Grid positions map one-to-one onto mFunctions indexes, because the adapter serves
		// entries in list order.
		Function f = mFunctions.get(index);

		try {
			Intent intent = new Intent(this, InfoActivity.class);
			intent.putExtra("FUNCTION", f.function);
			startActivity(intent);

		} catch (Exception e) {
			Toast.makeText(this, getText(R.string.not_supported),
					Toast.LENGTH_LONG).show();
			
		}

	}

	private void initializeFunctionMenuByXml() {
		try {
			String FunctionXML;
			// Only a language ending in "zh" selects the Chinese file; every other language gets
			// the English one.
			if (mLanguage.endsWith("zh")) {
				FunctionXML = "menu/CNFunctionMenu.xml";
			} else {
				FunctionXML = "menu/ENFunctionMenu.xml";
			}
			InputStream is = ADSApp.getAssetFileInputSream(FunctionXML);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			// Parsing runs synchronously on the calling thread and fills mFunctions through the
			// handler callbacks.
			saxParser.parse(is, mFunctionMenuXmlParserHandlerBase);
		} catch (Exception e) {
			Log.e(tag, "Error when parser function menu xml!");
		}
	}
}
