/*
 * Stand-in for the chart service's QR code endpoint, which can't be had here. It answers
 * GET <base>?cht=qr&chs=WxH&chl=TEXT[&choe=CHARSET][&chld=LEVEL] with a PNG of the QR code of TEXT
 * at W by H pixels, rendered with the served ZXing packages. The tests start it on 127.0.0.1 and a
 * free port and point the app at it with -Dchart.server=<baseUrl()>.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.EnumMap;
import java.util.Map;

public class ChartServer {
	private final HttpServer server;

	public ChartServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/chart", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/chart";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = ProcessingServer.parseForm(query == null ? "" : query);
		byte[] body;
		int status = 200;
		try {
			if (!"qr".equals(params.get("cht"))) {
				throw new IllegalArgumentException("only cht=qr is served");
			}
			String[] size = params.getOrDefault("chs", "").split("x");
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, params.getOrDefault("choe", "UTF-8"));
			String level = params.getOrDefault("chld", "L");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(level.substring(0, 1)));
			BitMatrix matrix = new QRCodeWriter().encode(params.getOrDefault("chl", ""), BarcodeFormat.QR_CODE,
					Integer.parseInt(size[0]), Integer.parseInt(size[1]), hints);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			MatrixToImageWriter.writeToStream(matrix, "PNG", png);
			body = png.toByteArray();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} catch (IllegalArgumentException | IndexOutOfBoundsException | WriterException e) {
			status = 400;
			body = String.valueOf(e.getMessage()).getBytes();
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
