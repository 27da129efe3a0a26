/*
 * Base activity that adds helpers on top of BaseActivity. Three of them keep string values in the
 * private preferences file "Data", one closes the screen from a click handler, and two fetch data
 * over blocking HTTP. GetNetIp fetches the device's public address and throws on failure.
 * GetNetAddr turns an address into a city name and returns an empty string on failure. The
 * lifecycle overrides only call through to super.
 */
package com.welsarex.danzhao.activity.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nl.base.app.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DZBaseActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The "Data" file is shared with DZBaseFragemntActivity and DZBaseFragment, so a value written
	 * by any of them can be read by the others.
	 */
	public String getPreferenceString(String key, String defalt) {
		SharedPreferences sp = this.getSharedPreferences("Data",
				this.MODE_PRIVATE);
		return sp.getString(key, defalt);
	}

	public boolean putPreferenceString(String key, String value) {
		SharedPreferences sp = this.getSharedPreferences("Data",
				this.MODE_PRIVATE);
		// commit writes synchronously and returns false if the write did not reach storage.
		return sp.edit().putString(key, value).commit();
	}

	public boolean removePreference(String key) {
		SharedPreferences sp = this.getSharedPreferences("Data",
				this.MODE_PRIVATE);
		return sp.edit().remove(key).commit();
	}

	/**
	 * The View parameter fits the signature of a layout onClick attribute, so a button can close
	 * the activity.
	 */
	public void finish(View target) {
		this.finish();
	}
	
/**
 * Blocking call: connect and read each time out after 5000 ms. It throws IOException when the
 * request fails or the page holds no address.
 */
public String GetNetIp() throws IOException{
   	
       StringBuilder strber = new StringBuilder();

       URL infoUrl = new URL("http://www.cmyip.com/");

       URLConnection connection = infoUrl.openConnection();

       connection.setConnectTimeout(5000);
       connection.setReadTimeout(5000);
       BufferedReader reader;
       HttpURLConnection httpConnection = (HttpURLConnection)connection;

       // getResponseCode sends the request. A status other than 200 leaves strber empty, so the
       // label search below finds nothing and the method throws.
       int responseCode = httpConnection.getResponseCode();
       if(responseCode == HttpURLConnection.HTTP_OK)
       {

           InputStream inStream = httpConnection.getInputStream();

           reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
           while (true) {
               String line = reader.readLine();
               if (line == null)
                   break;
               strber.append(line + "\n");
           }
           inStream.close();

           strber.toString();
       }
       
       // the address sits between the label text and the button markup of the page
    	int index = strber.indexOf("My IP Address is ");
    	int end = strber.indexOf("btn-danger");
    	// a failed request, or a page without the label or the button, has no address
    	if (index < 0 || end < 0)
    		throw new IOException("no address on the page");
    	// 17 is the length of the label "My IP Address is ", so the substring starts right after
    	// it.
    	return strber.substring(index+17, end-15);
   }
	  /**
	   * Asks a location service for the city of the given address. It never throws: network and
	   * JSON errors are printed, and the method returns an empty string.
	   */
	  public String GetNetAddr(String ip){
	    	
	       StringBuilder strber = new StringBuilder();
	    	try {
			       URL infoUrl = new URL("http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK&ip="+ip+"&mcode=YOUR_BAIDU_MCODE");
			       URLConnection connection;
			
				       connection = infoUrl.openConnection();
			      
			       HttpURLConnection httpConnection = (HttpURLConnection)connection;
	
			       int responseCode = httpConnection.getResponseCode();
			       if(responseCode == HttpURLConnection.HTTP_OK)
			       {
			
			           InputStream inStream = httpConnection.getInputStream();
			           BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
			           while (true) {
			               String line = reader.readLine();
			               if (line == null)
			                   break;
			               strber.append(line + "\n");
			           }
			           inStream.close();
			       }
	    	} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	       // Logs the raw response body at error level under the tag "cc".
	       Log.e("cc", strber.toString());
	       JSONObject object;
	       String city = "";
		try {
			// An empty body, as left by a failed request, makes this throw JSONException, so city
			// stays empty.
			object = new JSONObject(strber.toString());
			JSONObject object1 = object.getJSONObject("content");
			object1 = object1.getJSONObject("address_detail");
			city = object1.getString("city");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// drops the trailing city suffix character
		if (city.length() == 0)
			return city;
       	// For example, a four-character city value comes back as its first three characters.
       	return city.substring(0,city.length()-1);
	   }	
}
