// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.svg;

import android.graphics.Matrix;
import android.graphics.Path;

import com.wifipix.lib.bean.Poi;

/**
 * One shape of a floor map: its kind, its outline, the matrix
 * that places it (may be null) and whether it is highlighted. */
public class Area {

	private final Poi.TPoiType mType;
	private final Path mPath;
	private final Matrix mMatrix;
	private final boolean mHighlight;

	public Area(Poi.TPoiType type, Path path, Matrix matrix, boolean highlight) {
		mType = type;
		mPath = path;
		mMatrix = matrix;
		mHighlight = highlight;
	}

	public Poi.TPoiType getType() {
		return mType;
	}

	public Path getPath() {
		return mPath;
	}

	public Matrix getMatrix() {
		return mMatrix;
	}

	public boolean isHighlight() {
		return mHighlight;
	}
}
