/*
 * Sends a request string to a text-analysis server over a new TCP socket at addr:port and returns
 * the reply as text. parse calls getResult and adds a trailing newline. getResult writes the
 * request, half-closes the socket, then reads the reply to end of stream, trimming each line and
 * dropping blank ones. Any failure on the way becomes an ETRIParserException that names the host
 * and port.
 */
package kr.ac.vallavo.mrlab.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class ETRIParser {
	private String addr;
	private int port;
	
	public int getPort(){
		return port;
	}
	
	public ETRIParser(String addr, int port){
		this.addr = addr;
		this.port = port;
	}
	
	public String parse(String str) throws ETRIParserException{
		String jsonStr = null;
		
		boolean done = false;
		while(!done){
			try {
				jsonStr = getResult(str) + "\n";
				done = true;
			} catch (ETRIParserException e) {
				throw e;
			}
		}
		
		return jsonStr;
	}

	private String getResult(String str) throws ETRIParserException {
		StringBuffer sb = new StringBuffer();
		
		try (Socket soc = new Socket(InetAddress.getByName(addr), port)) {
			
			OutputStream os = soc.getOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(os);
			
			bos.write(str.getBytes()); // 서버로 질의
			bos.flush();
			// Ends the outgoing stream but keeps the socket open for reading, so the reply can
			// still arrive.
			soc.shutdownOutput(); // 입력 끝낫음을 알림
	
			InputStream is = soc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			
			String line = null;
			while(true){
				line = br.readLine();
				if(line == null)
					break;
				
				line = line.trim();
				if(line.equals(""))
					continue;
				
				sb.append(line);
				sb.append("\n");
			}
			
			bos.close();
			br.close();
		} catch (Exception e) {
			throw new ETRIParserException("ETRI at " + addr + ":" + port + " may have some problem ...");
		}
	
		return sb.toString();
	}
}
