/*
 * Tests the scan screen's frame decoding and result hand-back, and QrCodeEncoder's
 * high-error-correction bitmap. frameOf renders a ZXing QR matrix into the luminance plane of an
 * NV21 frame and leaves the chroma bytes zero, so decode receives a frame laid out like a camera
 * preview.
 */
package com.gallatix.bank.app.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.gallatix.bank.app.zxing.qrcode.QrCodeEncoder;
import com.gallatix.bank.global.BankApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MipcaActivityCaptureTest {

    /** 一帧 NV21 预览：二维码画在亮度平面上，黑 0 白 255 */
    private static byte[] frameOf(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full-size luma plane plus half as many chroma bytes: 240 gives 57600 +
        // 28800 = 86400 bytes.
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major luma: dark modules become 0, light ones 255.
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    // 扫到二维码：以 RESULT_OK 返回，扫码的页面从 extras 的 "result" 取到码里的文字；没有码的帧不返回
    @Test
    public void decodedTextIsHandedBackAsResult() throws Exception {
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).create().get();
        int size = 240;
        // An all-zero frame holds no code, so decode returns null.
        assertNull(activity.decode(new byte[size * size * 3 / 2], size, size));

        String text = activity.decode(frameOf("https://pay.example/qr?id=42", size), size, size);
        assertEquals("https://pay.example/qr?id=42", text);
        // handleDecode sets RESULT_OK with the text under the result extra.
        activity.handleDecode(text);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://pay.example/qr?id=42",
                shadowOf(activity).getResultIntent().getExtras().getString("result"));
    }

    // 高纠错二维码：码画成给的颜色（不透明的琥珀色也一样）；白色（-1，与底色相同）仍画成黑色
    @Test
    @Config(application = BankApp.class)
    public void highEccCodeIsDrawnInTheGivenColor() throws Exception {
        // The pixel at (2,2) must carry the code color and (0,0) the white background.
        Bitmap amber = QrCodeEncoder.createHighEccQrBitmap("https://pay.example/qr?id=42", 240, QrCodeEncoder.COLOR_AMBER);
        assertEquals(QrCodeEncoder.COLOR_AMBER, amber.getPixel(2, 2));
        assertEquals(Color.WHITE, amber.getPixel(0, 0));
        Bitmap white = QrCodeEncoder.createHighEccQrBitmap("https://pay.example/qr?id=42", 240, Color.WHITE);
        // Color.WHITE is -1, the same as the background, so the encoder draws black instead.
        assertEquals(QrCodeEncoder.COLOR_BLACK, white.getPixel(2, 2));
    }
}
