/*
 * Test screen with three buttons, of which only remove has any effect: it overwrites the stored
 * template, tab and item-location data with empty strings. onCreate also parses a sample
 * custom-scheme string with java.net.URL and logs each of its parts.
 */
package com.garravio.brinotra;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.AppItemLocationData;
import com.garravio.brinotra.data.HomeTabData;
import com.garravio.brinotra.data.TemplateOneData;
import com.garravio.brinotra.data.TemplateTwoData;
import com.garravio.brinotra.util.Common;

import java.net.MalformedURLException;
import java.net.URL;

public class TestActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		Button version = (Button) findViewById(R.id.version);
		Button info = (Button) findViewById(R.id.info);
		Button remove = (Button) findViewById(R.id.remove);

		version.setOnClickListener(this);
		info.setOnClickListener(this);
		remove.setOnClickListener(this);
		String str = "mallcooapp://pay/weixinpay?p1=@1&p2=1";
		try {
			// If no handler is registered for this scheme, the constructor throws and none of the
			// parts are logged. The raw string below is logged either way.
			URL url = new URL(str);
			Common.println("protocol = " + url.getProtocol());
			Common.println("authority = " + url.getAuthority());
			Common.println("host = " + url.getHost());
			Common.println("port = " + url.getPort());
			Common.println("path = " + url.getPath());
			Common.println("query = " + url.getQuery());
			Common.println("filename = " + url.getFile());
			Common.println("ref = " + url.getRef());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		
		Common.println("str:"+str);
	}

	@Override
	public void onClick(View v) {
		// The version and info buttons have no action.
		if (v.getId() == R.id.version) {

		} else if (v.getId() == R.id.info) {

		} else if (v.getId() == R.id.remove) {
			// Empty strings overwrite both the data and the version for the two templates and the
			// tabs; item-location data has only its data cleared.
			TemplateOneData.setTemplateOneData(this, "");
			TemplateOneData.setTemplateOneVersion(this, "");
			TemplateTwoData.setTemplateTwoData(this, "");
			TemplateTwoData.setTemplateTwoVersion(this, "");
			HomeTabData.setTabData(this, "");
			HomeTabData.setTabVersion(this, "");
			AppItemLocationData.setAppItemLocationData(this, "");
		}
	}
}
