// Stand-in for the Dropbox SDK's API client, a storage service that is not rebuilt here. Its calls
// work on the local folder that the linked session stands for, and throw DropboxException when the
// session is not linked or a path is not there.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	public static class Entry {
		public String path;
		public boolean isDir;
		public boolean isDeleted;
		public List<Entry> contents;

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	private File file(String path) throws DropboxException {
		if (!session.isLinked())
			throw new DropboxException("Unauthorized: the session is not linked");
		return new File(session.getRoot(), path);
	}

	private File existing(String path) throws DropboxException {
		File f = file(path);
		if (!f.exists())
			throw new DropboxException("Not found: " + path);
		return f;
	}

	private static Entry entry(String path, File f) {
		Entry e = new Entry();
		e.path = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		e.isDir = f.isDirectory();
		return e;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
	}

	/**
	 * This stub ignores length, parentRev and listener and just overwrites the local file, whereas
	 * the real SDK uploads the file and reports progress to the listener.
	 */
	public Entry putFile(String path, InputStream in, long length, String parentRev, Object listener) throws DropboxException {
		File f = file(path);
		if (!f.getParentFile().isDirectory())
			throw new DropboxException("Not found: " + f.getParent());
		try (OutputStream out = new FileOutputStream(f)) {
			copy(in, out);
		} catch (IOException e) {
			throw new DropboxException(e.getMessage());
		}
		return entry(path, f);
	}

	public Entry getFile(String path, String rev, OutputStream out, Object listener) throws DropboxException {
		File f = existing(path);
		if (f.isDirectory())
			throw new DropboxException("Is a folder: " + path);
		try (InputStream in = new FileInputStream(f)) {
			copy(in, out);
			out.close();
		} catch (IOException e) {
			throw new DropboxException(e.getMessage());
		}
		return entry(path, f);
	}

	public void delete(String path) throws DropboxException {
		deleteTree(existing(path));
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	public Entry move(String from, String to) throws DropboxException {
		File src = existing(from);
		File dst = file(to);
		if (dst.exists() || !src.renameTo(dst))
			throw new DropboxException("Cannot move " + from + " to " + to);
		return entry(to, dst);
	}

	public Entry createFolder(String path) throws DropboxException {
		File f = file(path);
		if (f.exists() || !f.mkdirs())
			throw new DropboxException("Cannot create folder " + path);
		return entry(path, f);
	}

	/**
	 * This stub ignores fileLimit, hash and rev and lists every child, whereas the real SDK caps a
	 * listing at fileLimit.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File f = existing(path);
		Entry e = entry(path, f);
		if (list && f.isDirectory()) {
			e.contents = new ArrayList<Entry>();
			String dir = path.endsWith("/") ? path : path + "/";
			File[] children = f.listFiles();
			if (children != null)
				for (File c : children)
					e.contents.add(entry(dir + c.getName(), c));
		}
		return e;
	}
}
