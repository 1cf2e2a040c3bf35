package com.adonis.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a CODE_128 barcode of a text, and writes QR code images of a text for sharing.
 */
public class BarcodeImageView extends ImageView {
	private static final int BAR_WIDTH = 600, BAR_HEIGHT = 180, QR_SIZE = 400;

	public BarcodeImageView(Context context) {
		super(context);
	}

	public BarcodeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws the content as a CODE_128 barcode; empty content clears the image. */
	public void showBarcode(String content) {
		if (content == null || content.length() == 0) {
			setImageDrawable(null);
			return;
		}
		try {
			setImageBitmap(toBitmap(new Code128Writer().encode(content, BarcodeFormat.CODE_128, BAR_WIDTH, BAR_HEIGHT)));
		} catch (WriterException e) {
			setImageDrawable(null);
		}
	}

	/**
	 * Writes the content as a QR code PNG into the app's cache directory and returns the file's
	 * path, or null when it cannot be made.
	 */
	public String genBarCodeImg(String content) {
		if (content == null || content.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			Bitmap bm = toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints));
			File file = new File(getContext().getCacheDir(), "qr_" + Integer.toHexString(content.hashCode()) + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (WriterException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap toBitmap(BitMatrix m) {
		int w = m.getWidth(), h = m.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.setPixels(pixels, 0, w, 0, 0, w, h);
		return bm;
	}
}
