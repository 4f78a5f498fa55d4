/*
 * Turns text into QR code bitmaps with ZXing and Android's Bitmap. Each public method encodes the
 * text as UTF-8 into a BitMatrix and copies it into an ARGB_8888 pixel array, one pixel per matrix
 * cell, row by row at index y * width + x. The two colour variants ask for high error correction
 * and pass the matrix through addQuietZone first, which trims it to the dark area plus a two-cell
 * border, so their bitmaps usually come out smaller than the requested dimension.
 */
package com.gallatix.bank.app.zxing.qrcode;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.Hashtable;

public class QrCodeEncoder {
	/**
	 * ARGB colour ints with full alpha in the top byte; of these only COLOR_BLACK is used in this
	 * class.
	 */
	public static final int COLOR_BLACK = 0xFF000000;
	public static final int COLOR_CREAM = 0xFFFFEFB0;
	public static final int COLOR_AMBER = 0xFF9B7D00;
	public static final int COLOR_LIGHT_YELLOW = 0xFFFCCB00;

	/**
	 * Returns null for null or empty text and when encoding throws WriterException, which is
	 * logged; otherwise dark cells become opaque black and light cells opaque white, at the
	 * encoder's default error-correction level.
	 */
	public final static Bitmap createQrBitmap(String str, int w, int h) {
		try {
			if (str == null || "".equals(str) || str.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer
					.encode(str, BarcodeFormat.QR_CODE, w, h, hints);
			int width = w;
			int height = h;
			int[] pixels = new int[w * h];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = COLOR_BLACK;
					} else
						pixels[y * width + x] = 0xffffffff;

				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			Log.i("log", ValueUtil.getString(R.string
					.string_create_qrcode_error) + e.getMessage());
			return null;
		}
	}

	/**
	 * Like createColoredQrBitmap, but with opaque white behind the code. A color of -1 (white,
	 * the background's own color, which callers pass for no color) falls back to black; other
	 * colors are kept. Encoding errors reach the caller.
	 */
	public static Bitmap createHighEccQrBitmap(String content, int dimension, int codeColor) throws WriterException {
		int codeColorArg = codeColor;
		if (codeColorArg == -1) {
			codeColorArg = COLOR_BLACK;
		}
		// the hints set UTF-8 text and high error correction for the encoder
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		MultiFormatWriter writer = new MultiFormatWriter();
		int dimen = dimension;
		BitMatrix matrix = null;
		matrix = writer.encode(content, BarcodeFormat.QR_CODE, dimen, dimen, hints);
		// Example: with a requested dimension of 300 and dark cells spanning a 260-cell square,
		// the matrix becomes 264 by 264, so the bitmap built below has that size rather than 300.
		matrix = addQuietZone(matrix, 2);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		LogFactory.d("test1", width + ":" + height);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = codeColorArg;
				} else {
					pixels[y * width + x] = 0xFFFFFFFF;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Same pipeline as createHighEccQrBitmap, but codeColor is written exactly as given, so -1
	 * draws white modules. Light cells are never written and keep the array's initial 0, which is
	 * fully transparent in ARGB_8888.
	 */
	public static Bitmap createColoredQrBitmap(String content, int dimension,
			int codeColor) throws WriterException {
		// the hints set UTF-8 text and high error correction for the encoder
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		MultiFormatWriter writer = new MultiFormatWriter();
		int dimen = dimension;
		BitMatrix matrix = null;
		matrix = writer.encode(content, BarcodeFormat.QR_CODE, dimen, dimen, hints);
		matrix = addQuietZone(matrix, 2);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		LogFactory.d("test1", width + ":" + height);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = codeColor;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}


	// crops the code to its enclosing rectangle and surrounds it with a margin on every side
	private static BitMatrix addQuietZone(BitMatrix orginal, int margin) {
		// getEnclosingRectangle gives {left, top, width, height} of the set cells, so the output
		// is width + 2 * margin by height + 2 * margin.
		int[] enclosingRectangle = orginal.getEnclosingRectangle();
		int qrWidth = enclosingRectangle[2] + (margin * 2);
		int qrHeight = enclosingRectangle[3] + (margin * 2);
		BitMatrix output = new BitMatrix(qrWidth, qrHeight);
		output.clear();
		// Input and output indices move together; each output cell inside the margin copies source
		// cell (x - margin + left, y - margin + top). Example: rectangle {20, 20, 260, 260} and
		// margin 2 give a 264 by 264 matrix whose cell (2, 2) copies source cell (20, 20), while
		// the outer two rows and columns stay clear.
		for (int inputY = margin, outputY = margin; inputY < qrHeight - margin; inputY++, outputY++) {
			for (int inputX = margin, outputX = margin; inputX < qrWidth - margin; inputX++, outputX++) {
				if (orginal.get(inputX - margin + enclosingRectangle[0], inputY - margin + enclosingRectangle[1])) {
					output.set(outputX, outputY);
				}
			}
		}
		return output;
	}
}
