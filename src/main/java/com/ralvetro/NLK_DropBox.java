/*
 * Wraps Dropbox access behind the NLK_FileSystemProtocol command interface. Each public operation
 * only appends an ArrayList to the inherited commandsList and returns at once: element 0 is a
 * numeric code string and the rest are its arguments. When the matching ...Async(index) override
 * is called with that entry's index, it reads the arguments back by position and calls a DB_/DP_
 * worker that talks to the DropboxAPI. Remote paths get curDir as a prefix and local paths get the
 * external storage directory. Authentication starts in DB_Open and is finished from onResume, and
 * every outcome is only logged through OnCommandFinished.
 */
package com.ralvetro;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NLK_DropBox extends NLK_FileSystemProtocol
{	
	/**
	 * Null until a queued open entry is processed by DB_Open; Open resets it to null, so any
	 * worker that runs earlier dereferences null.
	 */
	private DropboxAPI<AndroidAuthSession> mDBApi;
	/**
	 * Prefixed by plain concatenation to remote names, so it must end with "/": with "/docs/" and
	 * "a.txt" the path is "/docs/a.txt".
	 */
	private String curDir = "/";
	private RalveTroActivity main;
	private long handle;
	public NLK_DropBox(RalveTroActivity _main, long _handle)
	{
		main = _main;
		handle = _handle;
	}
	@Override
	public boolean Init()
	{
		boolean ret = false;
		// The object is added to the listener list only when the base Init succeeds, so onResume
		// can finish authentication.
		if((ret = super.Init()))
		{
			main.onPauseResumeListenerList.add(this);
		}
		return ret;
	}
	public void Exit()
	{
		main.onPauseResumeListenerList.remove(this);
	}		
	
	/**
	 * The argument positions 1 to 4 in this entry are exactly the ones OpenAsync casts back, so
	 * both must change together.
	 */
	public boolean Open(String key, String secret, Session.AccessType accessType, Activity acti)
	{
		mDBApi = null;
		
		final String _funct = "0";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
			add(key);
			add(secret);
			add(accessType);
			add(acti);
        }};
		commandsList.add(args);	
		
		return true;
	}
	@Override
	public void OpenAsync(int index)
	{
		DB_Open(
				(String)commandsList.get(index).get(1), 
				(String)commandsList.get(index).get(2), 
				(Session.AccessType)commandsList.get(index).get(3), 
				(Activity)commandsList.get(index).get(4));
	}
	public boolean DB_Open(String key, String secret, Session.AccessType accessType, Activity acti)
	{

		AppKeyPair appKeys = new AppKeyPair(key, secret);
		AndroidAuthSession session = new AndroidAuthSession(appKeys, accessType);
		mDBApi = new DropboxAPI<AndroidAuthSession>(session);
		// Sends the user to the Dropbox login; the token is collected later in
		// checkAutentification when the activity resumes.
		mDBApi.getSession().startAuthentication(acti);
		// Set before authentication has completed, so isOpen only means that a session object
		// exists.
		isOpen = true;
		return true;
	}
	@Override
	public void onResume()
	{
		checkAutentification();
	}
	/**
	 * Returns true only when authentication succeeded and finishAuthentication did not throw. The
	 * outer catch also covers mDBApi still being null before DB_Open has run.
	 */
	public boolean checkAutentification()
	{
		boolean result = false;
		
		try
		{
			if (mDBApi.getSession().authenticationSuccessful()) 
			{
	            try 
	            {
                	// MANDATORY call to complete auth.
	                // Sets the access token on the session
					mDBApi.getSession().finishAuthentication();

	                mDBApi.getSession().getAccessTokenPair();

	                OnCommandFinished(true, "DropBox Openned");
	                result = true;
	            } 
	            catch (IllegalStateException e)
	            {
	                Log.i("DbAuthLog", "Error authenticating", e);
	            }
			}
		}
		catch(Exception e)
		{
			Log.i(null, "Error :"+e.getMessage());
		}
		
		return result;
	}
	
	@Override
	public boolean Close()
	{
		final String _funct = "1";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
		}};
		commandsList.add(args);	

		return true;
	}
	@Override
	public void CloseAsync(int index)
	{
		DP_CloseAsync();
	}
	public void DP_CloseAsync()
	{	
		isOpen = false;
		// Unlinking drops the session's access token, so a new Open and login are needed before
		// further calls.
		mDBApi.getSession().unlink();
		OnCommandFinished(true, "DropBox Cerrado");
	}
	@Override
	public boolean PutFile(String localfile, String remotefile)
	{
		
		final String _funct = "2";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
			add(localfile);
			add(remotefile);
		}};
		commandsList.add(args);	
		
		return true;
	}	
	@Override
	public void PutFileAsync(int index)
	{
		DB_PutFile(
				(String)commandsList.get(index).get(1),
				(String)commandsList.get(index).get(2));
	}
	public Boolean DB_PutFile(String localfile, String remotefile)
	{
		try
		{
			// The local name is appended directly, so it needs a leading "/": "/x.txt" becomes
			// "<external storage>/x.txt".
			File file = new File(Environment.getExternalStorageDirectory() + localfile);
			FileInputStream inputStream = new FileInputStream(file);

			try {
				mDBApi.putFile(
						curDir + remotefile, 
						inputStream, 
						file.length(), 
						null, null);
			} finally {
				// Closing in finally releases the file even when the upload throws.
				inputStream.close();
			}
			
			OnCommandFinished(true, "Archivo Subido");
		}
		catch (IOException e)
		{
			Log.e("","Error IO :" + e.getMessage());

			OnCommandFinished(false, "Error IO :" + e.getMessage());
		} 
		catch (DropboxException e) 
		{
			Log.e("","Error DropBox :" + e.getMessage());

			OnCommandFinished(false,"Error IO :" + e.getMessage());
		}
		
		return true;
	}
	@Override
	public boolean GetFile(String remotefile, String localfile)
	{
		final String _funct = "3";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
			add(remotefile);
			add(localfile);
			// The API object at position 3 is not read by GetFileAsync, which takes only positions
			// 1 and 2.
			add(mDBApi);
		}};
		commandsList.add(args);
		
		return true;
	}
	@Override
	public void GetFileAsync(int index)
	{
		DB_GetFile(
				(String)commandsList.get(index).get(1), 
				(String)commandsList.get(index).get(2));
	}
	/**
	 * Returns true only when the download completed. Each failure path is logged, reported as
	 * false and falls through to return false.
	 */
	public Boolean DB_GetFile(String remotefile, String localfile)
	{
		try
		{
			File file = new File(Environment.getExternalStorageDirectory() + localfile);
			// Creating the stream creates or truncates the local file before the download starts,
			// so a failed download can leave it empty.
			FileOutputStream outputStream = new FileOutputStream(file);

			try {
				mDBApi.getFile(
						curDir + remotefile,
						null,
						outputStream, null);
			} finally {
				outputStream.close();
			}

			OnCommandFinished(true,"Archivo Descargado");

			return true;
		}
		catch (IOException e)
		{
			Log.e("","Error IO :" + e.getMessage());
			OnCommandFinished(false,"Error IO :" + e.getMessage());
		} 
		catch (DropboxException e)
		{
			Log.e("","Error DropBox :" + e.getMessage());
			OnCommandFinished(false,"Error DropBox :" + e.getMessage());
		}
		catch(Exception e)
		{
			Log.e("","Error  :" + e.getMessage());
			OnCommandFinished(false,"Error  :" + e.getMessage());
		}
		
		return false;
	}
	@Override
	public boolean DeleteFile(String file)
	{
		final String _funct = "4";
		ArrayList<Object> args = new ArrayList<Object>(){{
				add(_funct);
				add(file);
				add(mDBApi);
			}};
		commandsList.add(args);
		
		return true;
	}
	@Override
	public void DeleteFileAsync(int index)
	{
		DB_DeleteFile((String)commandsList.get(index).get(1));
	}
	public Boolean DB_DeleteFile(String filename)
	{
		try
		{
			mDBApi.delete(curDir + filename);
			OnCommandFinished(true,"Archivo Borrado");
		}
		catch (DropboxException e)
		{
			Log.e("","Error DropBox :" + e.getMessage());
			OnCommandFinished(false,"Error IO :" + e.getMessage());
			return false;
		}
		
		return true;
	}
	public boolean RenameFile(String remoteFile, String newFile)
	{
		final String _funct = "5";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
			// Position 1 holds the API object, which is why RenameFileAsync reads the names from
			// positions 2 and 3.
			add(mDBApi);
			add(remoteFile);
			add(newFile);
		}};
		commandsList.add(args);
		
		return true;
	}
	@Override
	public void  RenameFileAsync(int index)
	{
		DP_RenameFileAsync(
				(String)commandsList.get(index).get(2),
				(String)commandsList.get(index).get(3));		
	}
	public void DP_RenameFileAsync(String remoteFile, String newFile)
	{
		try
		{
			// Only the source gets the curDir prefix; newFile is passed as is and must be a full
			// Dropbox path.
			mDBApi.move(curDir + remoteFile, newFile);
			OnCommandFinished(true, "Archivo Renombrado");
		} 
		catch (DropboxException e)
		{
			OnCommandFinished(false, "Error DROPBOX :" + e.getMessage());
		}
	}
	@Override
	public boolean CreateDirectory(String file)
	{
		final String _funct = "6";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
			add(file);
		}};
		commandsList.add(args);
		
		return true;
	}
	@Override
	public void CreateDirectoryAsync(int index)
	{
		DB_CreateDirectoryAsync(
				(String)commandsList.get(index).get(1));
	}
	public void DB_CreateDirectoryAsync(String file)
	{
		try
		{
			mDBApi.createFolder(curDir + file);
			OnCommandFinished(true,"Directorio Creado");
		}
		catch (DropboxException e)
		{
			Log.e("","Error DropBox :" + e.getMessage());	
			OnCommandFinished(false,"Error DropBox :" + e.getMessage());
		}
	}
	@Override
	public boolean RemoveDirectory(String dir)
	{
		final String _funct = "7";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
			add(dir);
		}};
		commandsList.add(args);
		
		return true;
	}
	@Override
	public void RemoveDirectoryAsync(int index)
	{
		DP_RemoveDirectoryAsync((String)commandsList.get(index).get(1));
	}
	public void DP_RemoveDirectoryAsync(String dir)
	{
		try
		{
			// The directory is not prefixed with curDir, so dir must be a full Dropbox path.
			mDBApi.delete(dir);
			OnCommandFinished(true, "Directorio Borrado");
		}
		catch (DropboxException e)
		{
			OnCommandFinished(false, "Error DROPBOX :" + e.getMessage());
		}	
	}
	@Override
	public boolean FindFiles(String dir, String key, int flags)
	{
		final String _funct = "10";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
			add(dir);
			add(key);
			// Stored as a string and parsed back with Integer.parseInt in DB_FindFilesAsync.
			add(String.valueOf(flags));
		}};
		commandsList.add(args);	
		
		return true;
	}
	@Override
	public void FindFilesAsync(int index)
	{
		DB_FindFilesAsync(
				(String)commandsList.get(index).get(1),
				(String)commandsList.get(index).get(2),
				(String)commandsList.get(index).get(3));
	}
	public void DB_FindFilesAsync(String dir, String key, String flags)
	{
		int _flags = Integer.parseInt(flags);
    	// The name must match the whole pattern: "*" matches any run of characters and "?" one
    	// digit, so "a*.txt" matches "ab.txt" and "abc.txt".
    	String s = key.replace("*", ".*").replace("?", "\\d");
    	// Results accumulate across the recursive getFilesDir calls, so the list is cleared once
    	// here.
    	FilesList.clear();
    	getFilesDir(dir, s, _flags);
    	OnCommandFinished(true, "Find Files End");
	}
	/**
	 * Walks dir recursively and appends to FilesList. Files whose whole name matches the regex key
	 * are added as dir + name. Subfolders are always descended into with a trailing "/", and are
	 * listed themselves only when flags is 1. Example: with dir "/" and key "a\d.txt",
	 * "/docs/a1.txt" is found through the call for "/docs/". Each call catches its own exceptions,
	 * so a failing subfolder ends only its own branch and the parent loop continues.
	 */
	public void getFilesDir(String dir, String key, int flags)
	{
	    try 
	    {
	    	boolean isDirectory = false;
	    	
	    	if(flags == 1)
	    		isDirectory = true;
	    	
	    	DropboxAPI.Entry folder = mDBApi.metadata(dir, 0, "", true, null);
	    	
        	for(DropboxAPI.Entry e:folder.contents)
        	{
        		// Entries flagged as deleted are skipped.
        		if(!e.isDeleted)
        		{
	        		
        			if(!e.isDir && e.fileName().matches(key))
	                {
        				FilesList.add(dir + e.fileName());       				
        			}
        			else if(!e.fileName().equalsIgnoreCase(".") && !e.fileName().equalsIgnoreCase("..") && e.isDir)
	                {
	                    if(isDirectory)
	        				FilesList.add(dir + e.fileName());

	        			getFilesDir(dir + e.fileName() + "/",key, flags);
	                }
        		}
        	}
		}
		catch (DropboxException e)
		{
			Log.e(null, "Error DropBox:"+e.getMessage());
		}
		catch (Exception e) 
		{
			
		}      
		    
	}
	@Override
	public String GetDirectory()
	{
		// Returns "" at once; the current directory is reported only through OnCommandFinished
		// when the queued entry is processed.
		final String _funct = "9";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
		}};
		commandsList.add(args);
		
		return "";
	}
	@Override
	void GetDirectoryAsync(int index)
	{
		DB_GetDirectoryAsync();
	}
	void DB_GetDirectoryAsync()
	{
		OnCommandFinished(true, curDir);
	}	
	/**
	 * Despite its name, it queues dir under code "8" and returns ""; it changes nothing itself.
	 */
	public String GetDirectory(String dir)
	{
		final String _funct = "8";
		ArrayList<Object> args = new ArrayList<Object>(){{
			add(_funct);
			add(dir);
		}};
		commandsList.add(args);
		
		return "";
	}

	@Override
	void SetDirectoryAsync(int index)
	{
		DB_SetDirectoryAsync(
				(String)commandsList.get(index).get(1));
	}	
	void DB_SetDirectoryAsync(String dir)
	{
		// No check or trailing "/" is added here, so callers must pass a directory ending in "/".
		curDir = dir;
		OnCommandFinished(true, "Nuevo Directorio Establecido");	
	}
	/**
	 * The only place where results go; r is ignored and the message is logged.
	 */
	public void OnCommandFinished(Boolean r, String error)
	{
		Log.i(null, error);
	}
	
}
