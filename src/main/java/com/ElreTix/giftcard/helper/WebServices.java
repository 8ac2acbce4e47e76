/*
 * Posts request bodies to the gift card server and fetches QR charts, and each base address can be
 * replaced through a system property. getResultToURL sends a body built elsewhere, for example by
 * DataString, and returns the reply as one string. getQrCode encodes its link with
 * DataString.encode and requests a 300 by 300 chart.
 */
package com.ElreTix.giftcard.helper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import com.ElreTix.giftcard.BuildConfig;

public class WebServices {
	
	public String getResultToURL(String suffixURL,String dataString) {
		String resultData;
		try {
			String FinalURL = System.getProperty("giftcard.server", "https://www.giftcard-api.example/xmlapi/")+suffixURL ;
			URL url = new URL(FinalURL);
			
			URLConnection conn = url.openConnection();
			// Enabling output makes an HTTP connection send the body as a POST.
			conn.setDoOutput(true);

			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(dataString);
			wr.flush();

			// Get the response
			StringBuffer sb = new StringBuffer();
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			int j = 0;
			String line;
			// Lines are joined with no line breaks, and reading stops after the first line that
			// contains </Response>.
			while ((line = rd.readLine()) != null) {

				sb.append(line);
				if (BuildConfig.DEBUG) {
					System.out.println("Debug" + line);
				}
				// Stop once the closing Response tag has been read
				if(line.contains("</Response>")){
					break;
				}
				else
					if (j >= 1 && j <= 6) {
						sb.append("TestString");
					}
				
				j++;
			}
			
			wr.close();
			rd.close();
			resultData = sb.toString();
		} catch (MalformedURLException e) {
			resultData = "";
			resultData += e.getMessage() + ". ";
		} catch (IOException e) {
			resultData = "";
			resultData += e.getMessage() + ". ";
		}

		return resultData;
	}

	public int getQrCode(String link) throws IOException {
		int img_size = 300;

		// Create a URL for object
		URL url = new URL(System.getProperty("chart.server", "http://chart.apis.google.com/chart")+"?cht=qr"
				+ "&chs=" + img_size + "x" + img_size + "&chl=" + DataString.encode(link));
		URLConnection conn = url.openConnection();

		conn.setDoInput(true);
		conn.connect();
		InputStream in = conn.getInputStream();

		in = new BufferedInputStream(in);
		// available() counts only the bytes readable without blocking, so the returned int is that
		// count and not the image.
		int available = in.available();
		in.close();
		return available;
	}
}
