/*
 * Wraps an HttpServletResponse so that everything written to it is kept in an in-memory byte
 * buffer and is not passed to the wrapped response; a caller must copy getResponseData() out for
 * anything to reach the client. Only one of getOutputStream and getWriter may be used per wrapper,
 * and each hands back a single cached instance that writes into the shared buffer. The
 * getResponse* readers flush first so that text still pending in the writer is counted, and
 * getResponseResult turns a JSON body into a Map for the audit helper.
 */
package com.xc.opal.security.helper;

import com.xc.opal.base.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * <b>中文类名：</b>响应内容封装类<br/>
 * <b>概要说明：</b>封装了HttpServletResponse封装类，增加读取内容，提供读取返回内容数据<br/>
 *
 */
public class ResponseWrapper extends HttpServletResponseWrapper {
	
	// 日志对象
	private static final Log logger = LogFactory.getLog(ResponseWrapper.class);
	

	// 缓存器对象
	private ByteArrayOutputStream buffer = null;

	// 输出流出对象
	private ServletOutputStream out = null;
	
	// 输出Writer对象
	private PrintWriter writer = null;
	
	
	// JSON响应的Content-Type
	private static final String CONTENT_TYPE_JSON = "application/json";

	// 是否已调用输出流
	private boolean streamInvoked = false;
	
	// 是否已调用Writer
	private boolean writerCalled  = false;
	
	/**
	 * 重载构造函数
	 * @param response HttpServletResponse对象
	 * @throws IOException 异常
	 */
	public ResponseWrapper(HttpServletResponse response) throws IOException {
		super(response);
		// 构建输出
		buffer = new ByteArrayOutputStream();
	}
	
	/**
	 * 功能描述：重载获取输出流对象，并记录需要保存的内容<br/>
	 * 
	 * @return ServletOutputStream 二进制输出流对象
	 * @throws IOException 异常
	 */
	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		// The two flags make the channels mutually exclusive, as the servlet API requires: asking
		// for the stream after the writer fails with IllegalStateException, and the reverse fails
		// the same way.
		if(writerCalled){
			throw new IllegalStateException("getWriter has been invoked! Canot invoke getOutputStream!");
		}
		if (out == null) {
			out = new WrappedOutputStream(buffer);
			streamInvoked = true;
		}
		return out;
	}
	
	/**
	 * 功能描述：重载获取Writer输出，并记录需要保存的内容<br/>
	 * 
	 * @return PrintWriter 输出内容对象
	 * @throws UnsupportedEncodingException 不支持异常
	 */
	@Override
	public PrintWriter getWriter() throws UnsupportedEncodingException { 
		if(streamInvoked){
			throw new IllegalStateException("getOutputStream has been invoked! Canot invoke getWriter!");
		}
		if(writer == null){
			// The charset is read once, when the writer is first created, while getResponseDataStr
			// decodes with whatever encoding the response has at read time.
			writer = new PrintWriter(new OutputStreamWriter(buffer, getCharacterEncoding())); 
			writerCalled = true;
		}
		return writer; 
	}

	/**
	 * 功能描述：缓存器刷新<br/>
	 * 
	 * @throws IOException  异常
	 */
	public void flushBuffer() throws IOException {
		// Only pushes pending bytes and characters into the buffer; it doesn't call the wrapped
		// response, so nothing is committed or sent here.
		if (out != null) {
			out.flush();
		}
		if(writer != null){
			writer.flush();
		}
	}

	/**
	 * 功能描述：重置缓存器<br/>
	 */
	public void reset() {
		// Clears the captured body only; the headers and status on the wrapped response are left
		// as they are.
		buffer.reset();
	}

	/**
	 * 功能描述：获取输出所有内容<br/>
	 * 
	 * @return byte[] 返回内容二进制数据
	 * @throws IOException 异常
	 */		
	public byte[] getResponseData() throws IOException {
		flushBuffer();
		return buffer.toByteArray();
	}

	/**
	 * 功能描述：将返回内容转换字符串<br/>
	 * 
	 * @return String 按响应编码解码的字符串
	 * @throws IOException 异常
	 */
	public String getResponseDataStr() throws IOException {
		flushBuffer();
		return buffer.toString(getCharacterEncoding());
	}
	
	
	/**
	 * 功能描述：获取响应reponse JSON格式的数据<br/>
	 * 
	 * @return Map JSON格式的数据
	 */
	@SuppressWarnings("rawtypes")
	public Map getResponseResult(){
		String contentType = getContentType();
		// 此处需要考虑，返回的响应是JSON数据信息，否则直接返回。
		if(StringUtils.isBlank(contentType) || contentType.toLowerCase().indexOf(CONTENT_TYPE_JSON) < 0){
			return null;
		}
		String jsondata = null;
		try {
			jsondata = getResponseDataStr();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			@SuppressWarnings("rawtypes")
			Map mapJson = JsonUtil.jsonToObject(jsondata, Map.class);
			if(mapJson != null){
				return mapJson;
			}
		} catch (Exception e) {
			// When the body can't be read as a Map, the raw text is wrapped under the key
			// "resultValue" instead of being dropped.
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("resultValue", jsondata);
			return map;
		}
		return null;
	}
	

	/**
	 * 
	 * <b>中文类名：</b>缓存输出流<br/>
	 * <b>概要说明：</b>将写入的内容保存到缓存器中。<br/>
	 *
	 */
	private class WrappedOutputStream extends ServletOutputStream{

		/**
		 * Shares the outer buffer rather than owning one, so the bytes written here are exactly
		 * what getResponseData returns.
		 */
		private ByteArrayOutputStream bos = null; 

		public WrappedOutputStream(ByteArrayOutputStream stream)
			throws IOException {
			bos = stream;
		}
	
		public void write(int b) throws IOException {
			bos.write(b);
		}
	}
}
