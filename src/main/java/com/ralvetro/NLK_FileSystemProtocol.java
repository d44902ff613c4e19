package com.ralvetro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the remote file systems that the engine drives (NLK_DropBox). Each call queues a command
 * in commandsList: an ArrayList whose element 0 is the command's code, "0" to "10", followed by
 * its arguments. Init starts a worker that runs the queued commands in order, each through the
 * matching ...Async(index) method with its index in the queue, and drops each one when done.
 */
public abstract class NLK_FileSystemProtocol extends OnPauseResumeListener {
	/**
	 * Synchronized because commands are added from other threads while the worker reads and
	 * removes them.
	 */
	public List<ArrayList<Object>> commandsList = Collections.synchronizedList(new ArrayList<ArrayList<Object>>());
	public ArrayList<String> FilesList = new ArrayList<String>();
	public boolean isOpen = false;
	private Thread worker = null;

	public boolean Init() {
		// Only the first call starts a worker; later calls return false.
		if (worker != null)
			return false;
		worker = new Thread(new Runnable() {
			public void run() {
				while (true) {
					// An empty queue is polled every 20 ms.
					if (commandsList.isEmpty()) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							return;
						}
						continue;
					}
					try {
						// Always the head, so commands run in the order queued; the ...Async
						// method reads its arguments from commandsList.get(index).
						RunCommand(0);
					} catch (Exception e) {
						// A failed command is logged and still removed, so one failure does not
						// stall the queue.
						RalveTroActivity.DebugLog("NLK_FileSystemProtocol :: command failed: " + e);
					}
					// Removed only after it has run, so the command stays at index 0 while its
					// Async method reads it.
					commandsList.remove(0);
				}
			}
		}, "NLK_FileSystemProtocol");
		// A daemon thread does not keep the process alive.
		worker.setDaemon(true);
		worker.start();
		return true;
	}

	void RunCommand(int index) {
		// Element 0 must be a String with a code from 0 to 10; another type throws and is logged;
		// an unknown code runs nothing and is dropped.
		switch (Integer.parseInt((String) commandsList.get(index).get(0))) {
		case 0: OpenAsync(index); break;
		case 1: CloseAsync(index); break;
		case 2: PutFileAsync(index); break;
		case 3: GetFileAsync(index); break;
		case 4: DeleteFileAsync(index); break;
		case 5: RenameFileAsync(index); break;
		case 6: CreateDirectoryAsync(index); break;
		case 7: RemoveDirectoryAsync(index); break;
		case 8: SetDirectoryAsync(index); break;
		case 9: GetDirectoryAsync(index); break;
		case 10: FindFilesAsync(index); break;
		}
	}

	public abstract boolean Close();
	public abstract boolean PutFile(String localfile, String remotefile);
	public abstract boolean GetFile(String remotefile, String localfile);
	public abstract boolean DeleteFile(String file);
	public abstract boolean CreateDirectory(String dir);
	public abstract boolean RemoveDirectory(String dir);
	public abstract boolean FindFiles(String dir, String key, int flags);
	public abstract String GetDirectory();

	public abstract void OpenAsync(int index);
	public abstract void CloseAsync(int index);
	public abstract void PutFileAsync(int index);
	public abstract void GetFileAsync(int index);
	public abstract void DeleteFileAsync(int index);
	public abstract void RenameFileAsync(int index);
	public abstract void CreateDirectoryAsync(int index);
	public abstract void RemoveDirectoryAsync(int index);
	abstract void SetDirectoryAsync(int index);
	abstract void GetDirectoryAsync(int index);
	public abstract void FindFilesAsync(int index);
}
