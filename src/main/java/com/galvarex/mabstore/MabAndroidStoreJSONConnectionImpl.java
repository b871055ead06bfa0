/*
 * Fetches a URL with a blocking HTTP GET on the calling thread and joins the response body's lines
 * into one string. It then hands that string's UTF-8 bytes, with the caller's request id, to the
 * native DataReceived method. Any failure is rethrown unchecked through the rethrow helper, so
 * callers get the original exception even though RequestObjects declares none.
 */
package com.galvarex.mabstore;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MabAndroidStoreJSONConnectionImpl 
{
	/**
	 * Implemented in native code; it receives the whole body once per successful request, tagged
	 * with the id given to RequestObjects.
	 */
	public static native void DataReceived( byte[] pData, int requestId );
	
	public void RequestObjects(String url, int requestId)
	{
		Log.w("MabAndroidStoreJSONConnectionImpl", "Logging from RequestObjects");
		Log.w("MabAndroidStoreJSONConnectionImpl", url);
		 
		
		BufferedReader in = null;
		try 
		{
			final HttpClient client = new DefaultHttpClient();
			if(client == null)
			{
				Log.w("MabAndroidStoreJSONConnectionImpl", "HttpClient creation failed");
			}
			client.getParams().setParameter("http.useragent", "android");
			
			HttpGet httpget = new HttpGet();
			
			if(httpget == null)
			{
				Log.w("MabAndroidStoreJSONConnectionImpl", "HttpGet creation failed");
			}

			httpget.setHeader("Content-Type", "text/plain; charset=utf-8");

			URI uri = new URI(url);          
			
			if(uri == null)
			{
				Log.w("MabAndroidStoreJSONConnectionImpl", "Store URI is null! Bad url?");
			}
			
			httpget.setURI(uri); 
			HttpResponse response = client.execute(httpget);
			
			if(response == null)
			{
				Log.w("MabAndroidStoreJSONConnectionImpl", "HttpResponse is null!");
			}
			
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// readLine strips line terminators, so a body made of the lines "a" and "b" reaches
			// native code as "ab".
			while ((line = in.readLine()) != null) 
			{
				sb.append(line);
			}
			in.close();
			// Shuts down the client's connections once the body has been fully read.
			client.getConnectionManager().shutdown();

			// encode the JSON data object model as a sequence of bytes
			byte[] pData = sb.toString().getBytes("utf-8"); 
			
			DataReceived(pData, requestId);
					
		} 
		catch (Exception ex) 
		{
			// Propagate the exception to the caller without declaring it.
			throw MabAndroidStoreJSONConnectionImpl.<RuntimeException>rethrow(ex);
		}
		finally 
		{
			// Closes the reader if an exception left it open; after success it was already closed
			// above, and closing a BufferedReader a second time does nothing.
			if (in != null)
			{
				try 
				{
					// Close the reader.
					in.close();
				} 
				catch (IOException ex) 
				{
					Log.d("Exception:", ex.toString());
				}
			}
		}
	}

	/**
	 * The cast to the type parameter is erased at run time, so a checked exception gets past the
	 * compiler as if unchecked; the RuntimeException return type lets callers write throw,
	 * although the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
