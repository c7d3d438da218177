package com.garravio.brinotra.util;

import android.os.Environment;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * A photo taken for a fragment: the picture goes to fileName in dir on external storage
 * (e.g. "/Brinotra/img/points.jpg").
 */
public class TakeAPhotograph {
	private Fragment fragment;
	private String fileName;
	private String dir;
	private File file;

	public TakeAPhotograph(Fragment fragment, String fileName, String dir) {
		this.fragment = fragment;
		this.fileName = fileName;
		this.dir = dir;
		// The path is fixed here from the external storage root; dir and fileName are joined below
		// it, e.g. "/Brinotra/img" and "points.jpg".
		this.file = new File(new File(Environment.getExternalStorageDirectory(), dir), fileName);
	}

	public File getFile() {
		return file;
	}
}
