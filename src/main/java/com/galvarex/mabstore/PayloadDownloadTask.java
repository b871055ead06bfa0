/*
 * Runs one payload download off the main thread. It streams the URL into a zip under
 * partialDownloadPath, feeding every chunk into an MD5 digest and reporting progress. If the byte
 * count matches the expected size, it then checks the hash and extracts into extractPath. All
 * inputs and results travel through fields of the shared MabAndroidStorePayloadDownloaderImpl,
 * whose native callbacks report each outcome with the download id. A run ends with a
 * download-failed callback, or with download-complete followed by install completed or failed; a
 * cancel caught by the loop check, or a missing MD5 algorithm, ends it without a callback.
 */
package com.galvarex.mabstore;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class PayloadDownloadTask extends AsyncTask<Void, Void, Void>
{
	
	/**
	 * Shared with the caller: the task reads the request data from it and writes totalSize and
	 * md5Hash back into it.
	 */
	private MabAndroidStorePayloadDownloaderImpl impl;
	
	PayloadDownloadTask(MabAndroidStorePayloadDownloaderImpl impl)
	{
		this.impl = impl;
	}
	
	/**
	 * Runs on AsyncTask's worker thread, so every native callback below is called from that
	 * thread.
	 */
	protected final Void doInBackground(Void... params) 
	{
		return performDownload();
	}	
	
	private Void performDownload()
	{
		Log.w("MabAndroidPayloadDownloaderImpl", "Hit Async Java Download code"); 
		Log.w("MabAndroidPayloadDownloaderImpl", impl.partialDownloadPath);
		
		File folder = new File("payload_download_path");
		if (!folder.exists())
		{
			Log.w("MabAndroidPayloadDownloaderImpl", "Creating directory structure.");
			// Makes every folder of partialDownloadPath so that the zip's FileOutputStream below
			// can be opened.
			impl.CreateDirectoryStructure(impl.partialDownloadPath);
		}
		
		Log.w("MabAndroidPayloadDownloaderImpl", impl.downloadUrl);
		URL url;
		int current = 0;
		
		// Used for checksum calculation.
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		
		try {
			//Get the file and start writing.
			url = new URL(impl.downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
			
			// getContentLength returns -1 when the server sends no length; the progress line and
			// the step after the loop handle that case.
			impl.totalSize = connection.getContentLength();  
			Log.w("MabAndroidPayloadDownloaderImpl", "Size: " + Integer.toString(impl.totalSize));
			InputStream input = connection.getInputStream();
			BufferedInputStream inBuff = new BufferedInputStream(input);

			//Open the file to write to.
			Log.w("MabAndroidPayloadDownloaderImpl", "Save Path: " + impl.partialDownloadPath + impl.fileName + ".zip");
			// The file name depends only on fileName, so repeating a download overwrites the
			// earlier zip.
			FileOutputStream fos = new FileOutputStream(impl.partialDownloadPath + impl.fileName + ".zip");
			if(fos == null)
			{
				Log.w("MabAndroidPayloadDownloaderImpl", "Failed to save file.");
				impl.DownloadFailedCallback("Failed to save file.", impl.downloadId);
			}

			byte[] data = new byte[1024];
			int read = 0;
			
			boolean downloading = true;
			while(downloading) 
			{
				// Reads up to 1024 bytes per pass, and gets -1 at the end of the stream.
				read = inBuff.read(data);
				
				//File download complete. Break the loop.
				if(read == -1)
				{
					downloading = false;
					break;
				}
				
				fos.write(data, 0, read);
				current += read;				

				// Adds the bytes read to the MD5 checksum
				md.update(data, 0, read);
				
		        //Update download progress, which stays 0 while the size is unknown.
				float downloadProgress = impl.totalSize < 0 ? 0 : (float) current / impl.totalSize;
		        // Dispatch the download progress to the C++ side.
		        impl.UpdateDownloadProgressCallback(downloadProgress, impl.downloadId);			
				
				// Checked after each chunk, so a cancel stops within one read; the partial zip
				// stays on disk and no callback is sent.
				if (isCancelled()) 
				{
					fos.close();
					inBuff.close();
					return null;
				}
			}
			
			fos.close();
			
			// Without a content length the size is only known once the whole file has arrived.
			if (impl.totalSize < 0)
			{
				// Taking the size from current means the completeness check below always passes
				// for responses without a length.
				impl.totalSize = current;
			}
			
			// Sets the checksum
			impl.md5Hash = md.digest();
			
			// A short read, e.g. 900000 of a declared 1000000 bytes, skips checking and install
			// and reports a download failure instead.
			if (current == impl.totalSize) 
			{
				impl.DownloadCompleteCallback( impl.downloadId );
				
				Log.w("MabAndroidPayloadDownloaderImpl", "Download complete!");
				
				//Check the hash isn't absolutely tits, else install.
				boolean hashValid = impl.CheckPayloadIntegrity(impl.expectedChecksum);
				
				// An empty expected checksum also lands here, since CheckPayloadIntegrity treats
				// it as valid.
				if(hashValid == true)
				{
					Log.w("MabAndroidPayloadDownloaderImpl", "Checksum valid!");
					
					//Install the payload.
					impl.PayloadInstallStartedCallback( impl.downloadId );
					
					// Makes extractPath's own folders first; ExtractPayload makes only the folders
					// inside it.
					impl.CreateDirectoryStructure(impl.extractPath);
					
					boolean success = impl.ExtractPayload(impl.partialDownloadPath + impl.fileName + ".zip", impl.extractPath);
					
					if(success == true)
					{
						Log.w("MabAndroidPayloadDownloaderImpl", "Install succeeded");
						impl.PayloadInstallCompletedCallback(impl.downloadId);
					}
					
					else
					{
						Log.w("MabAndroidPayloadDownloaderImpl", "Install failed");
						impl.PayloadInstallFailedCallback("Install failed", impl.downloadId);
					}
												
				}
				
				else
				{
					Log.w("MabAndroidPayloadDownloaderImpl", "Checksum invalid!");
					impl.PayloadInstallFailedCallback("Checksum invalid!", impl.downloadId);
				}
			}
			
			else
			{
				Log.w("MabAndroidPayloadDownloaderImpl", "Failed to download the whole file.");
				impl.DownloadFailedCallback("Failed to download the whole file.", impl.downloadId);
			}
		} catch (IOException e) {
			// Any network or file error, including the zip's FileOutputStream failing to open,
			// ends here as a download failure.
			Log.d("MabAndroidPayloadDownloaderImpl", "Error: " + e);
			impl.DownloadFailedCallback("Error: " + e, impl.downloadId);
		}
		} catch (NoSuchAlgorithmException e1) {
			// Without an MD5 provider nothing is downloaded and no callback is sent.
			e1.printStackTrace();
		}
		Log.w("MabAndroidPayloadDownloaderImpl", "Async task complete!");
		
		// Always returning null because we're enforcing the use of Void for the
		// params and return type. Cleaner than always having to use Object.
		return null;
	}
}
