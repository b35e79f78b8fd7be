// Stand-in for the unserved WeChatQRCode scanning module: a camera-frame analyzer for mlkit-camera-core that decodes QR codes through WeChatQRCodeDetector.
package com.king.wechat.qrcode.scanning.analyze;

import androidx.camera.core.ImageProxy;

import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.mlkit.vision.camera.analyze.Analyzer;
import com.king.wechat.qrcode.WeChatQRCodeDetector;

import java.nio.ByteBuffer;
import java.util.List;

public class WeChatScanningAnalyzer implements Analyzer<List<String>> {

    /**
     * Reads the frame's luminance (the Y plane of YUV_420_888) and reports the decoded texts,
     * or a failure when the frame holds no readable code.
     */
    @Override
    public void analyze(ImageProxy image, OnAnalyzeListener<AnalyzeResult<List<String>>> listener) {
        int width = image.getWidth();
        int height = image.getHeight();
        ImageProxy.PlaneProxy plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int rowStart = y * rowStride;
            for (int x = 0; x < width; x++) {
                luminance[y * width + x] = buffer.get(rowStart + x * pixelStride);
            }
        }
        List<String> texts = WeChatQRCodeDetector.detectAndDecode(luminance, width, height);
        if (texts.isEmpty()) {
            listener.onFailure();
        } else {
            listener.onSuccess(new AnalyzeResult<>(null, texts));
        }
    }
}
