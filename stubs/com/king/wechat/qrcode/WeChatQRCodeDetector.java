// Stand-in for the unserved WeChatQRCode library: QR detection and decoding handed on to zxing core.
package com.king.wechat.qrcode;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class WeChatQRCodeDetector {

    private static Map<DecodeHintType, Object> sHints;

    private WeChatQRCodeDetector() {
    }

    /** Prepares the detector; call before the first {@link #detectAndDecode}. */
    public static void init(Context context) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        sHints = hints;
    }

    /**
     * Finds and decodes every QR code in a grey image.
     *
     * @param luminance one byte per pixel, row after row
     * @return the decoded texts, empty when there is no readable code
     */
    public static List<String> detectAndDecode(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        List<String> texts = new ArrayList<>();
        try {
            Result[] results = new QRCodeMultiReader()
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), sHints);
            for (Result result : results) {
                texts.add(result.getText());
            }
        } catch (NotFoundException e) {
            // No code in this image.
        }
        return texts;
    }
}
