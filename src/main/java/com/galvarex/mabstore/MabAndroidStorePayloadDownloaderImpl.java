/*
 * Drives a payload install. DownloadPayload stores the request's paths, URL, checksum and id in
 * fields, then starts a PayloadDownloadTask, which reads those fields on a background thread. The
 * task downloads the zip, fills totalSize and md5Hash, and calls back into the helpers here to
 * make folders, check the MD5 hash and unzip. Progress, completion and failure go out through
 * static native callbacks tagged with the download id. Because the task reads these same fields,
 * one instance serves one download at a time; a second DownloadPayload overwrites them and
 * replaces the task that CancelDownload cancels.
 */
package com.galvarex.mabstore;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MabAndroidStorePayloadDownloaderImpl 
{	
	/**
	 * Null until DownloadPayload is first called; afterwards it holds the most recently started
	 * task.
	 */
	private AsyncTask downloadTask;
	
	String partialDownloadPath;
	String fileName;
	String downloadUrl;
	String expectedChecksum;
	String extractPath;
	byte[] md5Hash;
	/**
	 * Filled by the task from the Content-Length header, or from the byte count when no length was
	 * sent; it is also the divisor for install progress.
	 */
	int totalSize = 0;
	int downloadId;
	
	public static native void DownloadCompleteCallback( final int downloadID );
	public static native void DownloadFailedCallback( final String errorDescription, final int downloadID );
	public static native void UpdateDownloadProgressCallback( final float downloadProgress, final int downloadID );
	public static native void PayloadInstallStartedCallback( final int downloadID );
	public static native void PayloadInstallCompletedCallback( final int downloadID );
	public static native void PayloadInstallFailedCallback( final String errorDescription, final int downloadID );
	public static native void PayloadInstallProgressCallback( final float downloadProgress, final int downloadID );
	
	public void DownloadPayload(String pPartialDownloadPath, String pFileName, String pDownloadUrl, String pExpectedChecksum, String pExtractPath,  int downloadId)
	{
		//Setting variables
		Log.w("MabAndroidPayloadDownloaderImpl", "Initializing variables in MabAndroidStorePayloadDownloaderImpl");
		// Every path built from this is a plain string join, so the zip lands at
		// pPartialDownloadPath + "/partial_downloads/" + fileName + ".zip".
		partialDownloadPath = pPartialDownloadPath + "/partial_downloads/"; 
		Log.w("MabAndroidPayloadDownloaderImpl", partialDownloadPath);
		fileName = pFileName;
		downloadUrl = pDownloadUrl;
		expectedChecksum = pExpectedChecksum;
		extractPath = pExtractPath;
		this.downloadId = downloadId;
		
		downloadTask = new PayloadDownloadTask(this).execute();
		Log.w("MabAndroidPayloadDownloaderImpl", "Exiting MabAndroidStorePayloadDownloaderImpl initialization.");
	}
	
	public void CancelDownload()
	{
		// Passing true interrupts the background thread; the download loop also checks isCancelled
		// after each chunk and then stops without a callback.
		downloadTask.cancel(true);
	}

	//Creates the directory in the local filesystem based on the file passed in.
	private void CreateDir(File f) 
	{
		// mkdir makes only one level, so the parent must already exist; CreateDirectoryStructure
		// calls this from the outermost folder inwards to make that hold.
		if (f.exists() == false) 
		{
			if(f.mkdir() == false)
			{
				Log.w("MabAndroidPayloadDownloaderImpl", "Making dir failed!");
			}
		}
	}
	
	//Creates the directory structure recursively for the specified file.
	final void CreateDirectoryStructure(String filename)
	{
		// The loop starts at index 1, skipping the first character (the leading slash of an
		// absolute path). The empty starting File makes the first folder resolve against the
		// system's default directory, and each later folder is appended to the one before.
		File f = new File("");
		int from = 1;
		int end = 0;
		
		// For "/data/app/partial_downloads/" this makes data, then data/app, then
		// data/app/partial_downloads; text after the last slash is never made, so a path without a
		// trailing slash leaves its last part uncreated.
		while (-1 != end)
		{
			end = filename.indexOf("/", from);
			if (-1 == end) 
			{
				break;
			}
			
			String dirPrefix = filename.substring(from, end);
			f = new File(f, dirPrefix);
			CreateDir(f);
			from = end + 1;
		}	
	}

	//Compares the checksum with our calculated MD5 hash.
	final boolean CheckPayloadIntegrity(String checksum)
	{
		boolean validHash = true;
		// An empty expected checksum skips the comparison and counts as valid; any other value
		// needs md5Hash to have been set by the download first.
		if (checksum.length() == 0) 
		{
			//No checksum returned, just say it's valid
		}
		else
		{
			//Turn the binary hash into a readable string.
			BigInteger bi = new BigInteger(1, md5Hash);
		    // Pads to two hex digits per byte, so a 16-byte MD5 gives 32 characters and keeps the
		    // leading zeros that BigInteger's own formatting would drop.
		    String hashStr = String.format("%0" + (md5Hash.length << 1) + "x", bi);
		    
		    Log.w("MabAndroidPayloadDownloaderImpl", "our MD5 hash: " + hashStr);
		    Log.w("MabAndroidPayloadDownloaderImpl", "Checksum: " + checksum);
		    
		    // Case is ignored so that an upper-case checksum matches this lower-case hex.
		    if(hashStr.compareToIgnoreCase(checksum)	!= 0)
		    {
		    	validHash = false;
		    }
		}
		
		return validHash;
	}
	
	//Extracts the zip file.
	final boolean ExtractPayload(String filePath, String savePath)
	{
		// Any IOException, including an entry outside the extract path, returns false and leaves
		// the zip in place; only a full pass deletes it.
		try {
			
			FileInputStream fis = new FileInputStream(filePath);
			ZipInputStream zipIs = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry ze = null;	
			int totBytesRead = 0;
			// An entry may only be written inside the extract path.
			String root = new File(savePath).getCanonicalPath() + File.separator;
			
			while ((ze = zipIs.getNextEntry()) != null) 
			{
				// Each chunk passes through baos, which is copied out and reset every time, so the
				// file gets exactly the bytes read in that chunk.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;

				String filename = ze.getName();
				
				Log.w("MabAndroidPayloadDownloaderImpl", "Filename: " + filename);
				Log.w("MabAndroidPayloadDownloaderImpl", "Extracting to: " +savePath+filename);
				
				// savePath must end with a separator: for "/x/out/" and the entry "a/b.txt" the
				// target is /x/out/a/b.txt, but "/x/out" would give /x/outa/b.txt, which fails the
				// root check below.
				File target = new File(savePath+filename);
				if (!target.getCanonicalPath().startsWith(root))
				{
					throw new IOException("Entry outside the extract path: " + filename);
				}
				
				// Folder entries are made, and so is the folder of each file.
				if (ze.isDirectory())
				{
					target.mkdirs();
					continue;
				}
				// Zip files need not list folder entries before their files, so every file's
				// parent is made here too.
				target.getParentFile().mkdirs();
				
				FileOutputStream fout = new FileOutputStream(target);

				// reading and writing
				while ((count = zipIs.read(buffer)) != -1) 
				{
					baos.write(buffer, 0, count);
					byte[] bytes = baos.toByteArray();
					fout.write(bytes);
					baos.reset();
					totBytesRead += count;
					
					// Update the install progress callback.
					float installProgress = (float) totBytesRead / totalSize;
					PayloadInstallProgressCallback(installProgress, downloadId);
				}

				fout.close();
				zipIs.closeEntry();
			}

			zipIs.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		// The zip is deleted only after a full extraction, and a failed delete still reports the
		// install as successful.
		boolean delete = new File(filePath).delete();
		
		if(delete)
		{
			Log.w("MabAndroidPayloadDownloaderImpl", "Payload installed, zip file deleted.");
		}
		
		else
		{
			Log.w("MabAndroidPayloadDownloaderImpl", "Failed to delete payload zip. Oh well.");
			
		}
		
		return true;
		
	}
}
