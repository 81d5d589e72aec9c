/*
 * Stand-in for the vendor's native driving-licence recognition engine, which cannot be had here
 * and which no served package replaces. It reads no text off the picture: the engine's result
 * travels in the JPEG itself, in its comment segment (marker 0xFFFE), as GBK-encoded JSON with
 * the engine's keys (Name, CardNo., Sex, Birthday, Address, IssueDate, ValidPeriod, Nation,
 * DrivingType, RegisterDate). A picture with such a segment is recognized (state 1); any other
 * picture is not (state 2).
 */
package com.torvilio.ocr;

import android.content.Context;

import com.torvilio.vo.JiazInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

public class OcrEngine {

	public JiazInfo getJZInfo(Context context, byte[] jpeg) {
		JiazInfo jiazInfo = new JiazInfo();
		byte[] charInfo = comment(jpeg);
		if (charInfo == null) {
			jiazInfo.setYMrecognState(2);
			return jiazInfo;
		}
		jiazInfo.setCharInfo(charInfo);
		jiazInfo.toJson(new String(charInfo, Charset.forName("GBK")));
		jiazInfo.setYMrecognState(1);
		return jiazInfo;
	}

	public JiazInfo getJZInfo(Context context, String path) throws IOException {
		return getJZInfo(context, Files.readAllBytes(new File(path).toPath()));
	}

	/**
	 * Walks the JPEG's marker segments up to the image data and returns the first comment's
	 * bytes, or null.
	 */
	private static byte[] comment(byte[] jpeg) {
		if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
			return null;
		}
		int pos = 2;
		while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xFF) == 0xFF) {
			int marker = jpeg[pos + 1] & 0xFF;
			int length = ((jpeg[pos + 2] & 0xFF) << 8) | (jpeg[pos + 3] & 0xFF);
			if (marker == 0xFE) {
				return Arrays.copyOfRange(jpeg, pos + 4, Math.min(pos + 2 + length, jpeg.length));
			}
			if (marker == 0xDA || marker == 0xD9) {
				break;
			}
			pos += 2 + length;
		}
		return null;
	}
}
