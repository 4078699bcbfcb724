/*
 * Gzips a byte array and POSTs it to a URL. It returns 1 when the server answers 200 or 201, and 0
 * for any other status or any exception.
 */
package com.veltezo.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * 
 * 将数据post到服务器端
 * 
 * 
 */
public final class HttpPoster
{
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Package-private; SendTask makes a new instance for every upload.
	 */
	HttpPoster() {

	}

	public int uploadGzip(String urlString, byte[] data) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{urlString,data},this,changeQuickRedirect,false,1317,new Class[]{String.class,byte[].class},Integer.TYPE);
		if(patchProxyResult.isSupported){
			return (int) patchProxyResult.result;
		}
		int result = 0;

		// 上传新数据到服务器
		HttpURLConnection conn = null;
		OutputStream os = null;

		try
		{
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading are each limited to 10 s, so a server that never answers
			// cannot hold an executor thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);

			// POST请求
			conn.setRequestProperty("Content-Type", "application/x-gzip");
			conn.setRequestProperty("Content-Encoding", "gzip");

			os = new GZIPOutputStream(conn.getOutputStream());
			os.write(data);
			// Closing writes the gzip trailer before the response is read. Setting os to null
			// stops the finally block from closing it a second time.
			os.close();
			os = null;

			// Reading the response completes the request; an error status makes getInputStream
			// throw, which leaves result at 0.
			conn.getInputStream();

			if (200 == conn.getResponseCode()||201 == conn.getResponseCode())
			{
				result = 1;
			}
			else
			{
				result = 0;
			}
		}
		catch (IOException e)
		{
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{

				}
			}

			if (conn != null)
			{
				// Runs on success and failure alike and releases the connection.
				conn.disconnect();
			}
		}

		return result;
	}
}
