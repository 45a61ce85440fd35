/*
 * 替代品：幼儿园 eeplat 服务器（阿里云存储一侧）的图片处理（供本地运行与测试，不是原服务器）。
 * 生成种子照片、做 _150 缩略图（java.awt 无头模式；做不了时用原图字节），从 multipart 正文取出文件。
 */
package eeplat;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Media {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** 种子文件："RRGGBB" = 该颜色的 JPEG 照片，"amr" = 一段静音 AMR 录音，其余 = 文本 */
	static byte[] generate(String spec) {
		if (spec.equals("amr")) {
			byte[] b = Arrays.copyOf("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 56);
			Arrays.fill(b, 6, 56, (byte) 0x7C);   // NO_DATA 帧，一帧 20 毫秒
			return b;
		}
		if (!spec.matches("[0-9a-fA-F]{6}")) return spec.getBytes(StandardCharsets.UTF_8);
		try {
			Color c = new Color(Integer.parseInt(spec, 16));
			BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(c);
			g.fillRect(0, 0, 480, 320);
			g.setColor(c.brighter());
			g.fillOval(120, 40, 240, 240);
			g.dispose();
			return jpeg(img);
		} catch (Throwable e) {
			return spec.getBytes(StandardCharsets.UTF_8);
		}
	}

	static byte[] jpeg(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** 长边缩到 150 像素的 JPEG；不是图片或已够小时原样返回 */
	static byte[] thumbnail(byte[] src) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(src));
			if (img == null || Math.max(img.getWidth(), img.getHeight()) <= 150) return src;
			double k = 150.0 / Math.max(img.getWidth(), img.getHeight());
			int w = Math.max(1, (int) Math.round(img.getWidth() * k)), h = Math.max(1, (int) Math.round(img.getHeight() * k));
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = t.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			return jpeg(t);
		} catch (Throwable e) {
			return src;
		}
	}

	/** multipart/form-data 正文中第一个部分的内容 */
	static byte[] firstPart(byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, crlf2, indexOf(body, sep, 0));
		if (start < 0) return new byte[0];
		start += 4;
		int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
		return Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		if (from < 0) return -1;
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}
}
