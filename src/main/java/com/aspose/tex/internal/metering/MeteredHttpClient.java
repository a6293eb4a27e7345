/*
 * Builds a request address from the base, the path and the query map, sends it over HTTPS, and
 * returns the response body as text; any status other than 200, 201 or 202 raises
 * MeteringException. GET requests are signed into the address and carry a nonce of timestamp plus
 * random UUID. The reply must echo that nonce and carry a signature header equal to the signer's
 * hash of the body, timestamp and UUID bytes. POST and PUT bodies are signed into headers through
 * applyHeaders. create stores the newest client statically, and the enabled flag is static, so it
 * is shared by all instances.
 */
package com.aspose.tex.internal.metering;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP client which allows performing requests against Metering API.
 */
class MeteredHttpClient {
    /**
     * Kept without a trailing slash; while it is null, execute throws before any connection is
     * made.
     */
    private String baseUrl = null;
    private RequestSigner requestSigner = null;
    /**
     * Static: setEnabled on any instance changes isEnabled for every instance.
     */
    private static boolean enabled = false;
    /**
     * getCurrent returns null until create has been called once.
     */
    private static MeteredHttpClient current = null;

    protected static String POST = "POST";
    protected static String GET = "GET";
    protected static String PUT = "PUT";
    protected static String DELETE = "DELETE";

    public static MeteredHttpClient create(RequestSigner requestSigner, String baseUrl, boolean isEnabled) {

        MeteredHttpClient client = new MeteredHttpClient();
        client.setRequestSigner(requestSigner);
        // Only one trailing slash is removed, so "a//" becomes "a/". A null or empty value leaves
        // the base unset.
        if (baseUrl != null && baseUrl.length() > 0) {
            if (baseUrl.substring(baseUrl.length() - 1).equals("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            client.setBaseUrl(baseUrl);
        }
        client.setEnabled(isEnabled);
        current = client;
         return client;
    }

    public static MeteredHttpClient getCurrent() {
        return current;
    }

    public RequestSigner getRequestSigner() {
        return requestSigner;
    }

    private void setRequestSigner(RequestSigner requestSigner) {
        this.requestSigner = requestSigner;

    }

    private String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String value) { this.baseUrl = value; }

	public String execute(String path, String reqMethod, Map<String, String> query, String postBody, Map<String, String> headers) throws MeteringException, IOException {
		
        // The exception uses the ERROR_TIMEOUT code and carries the base value as its only
        // argument.
        if (getBaseUrl() == null || getBaseUrl().length() == 0) {
            String[] arr = new String[1];
            arr[0] = getBaseUrl();
            throw new MeteringException(ErrorCodes.ERROR_TIMEOUT, arr);
        }

        StringBuilder urlBuilder = new StringBuilder(getBaseUrl()).append(path);

        // Values are appended as given, '?' before the first pair and '&' before the rest, in the
        // map's iteration order. For example, {a=1, b=2} gives path?a=1&b=2.
        if (query.keySet().size() > 0) {
            String firstToken = "?";
            int tokenIndex = 0;
            for (String key : query.keySet()) {
                String token = "&";
                if (tokenIndex == 0) {
                    token = firstToken;
                }
                urlBuilder.append(token).append(key).append("=").append(query.get(key));
                ++tokenIndex;
            }
        }
        
        Map<String, String> ha = new HashMap<String, String>();
        // The signer gets the builder before the address is parsed, so anything it appends becomes
        // part of the request.
        if (reqMethod.equals(GET) && requestSigner != null) {
        	requestSigner.signRequest(urlBuilder, ha);
		}

        URL url;
		HttpsURLConnection connection = null;
		try {
			url = new URL(urlBuilder.toString());
		} catch (Exception ex) {
			// A malformed address is reported with code 0 and the parser's message.
			throw new MeteringException(0, ex.getMessage()); 
		}
 				
        // The nonce is built from maccd and guid; both are kept so the reply's signature can be
        // recomputed.
        String guid = UUID.randomUUID().toString();
        String format = "";
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = Calendar.getInstance().getTime();
        String maccd = formatter.format(date);
        String jj = maccd + "," + guid;
		
        try {
            connection = (HttpsURLConnection)url.openConnection();
            // A connect timeout of zero means the connection waits indefinitely.
            connection.setConnectTimeout(0);
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setRequestProperty("User-agent", MeteringInfo.userAgent());
			if (reqMethod.equals(GET)) {
		        connection.setRequestProperty("nonce", jj);
				connection.setRequestMethod("GET");
			}
			else if (reqMethod.equals(POST)) {
				String payload = postBody;
				// Headers must be applied before getOutputStream, because request properties
				// cannot be set once the connection is open.
				applyHeaders(ha, connection, payload);
				connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(payload);
                writer.flush();
                writer.close();
                os.close();
            }
			else if (reqMethod.equals(PUT)) {
				String payload = postBody;
				applyHeaders(ha, connection, payload);		
				connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(payload);
                writer.flush();
                writer.close();
                os.close();
			}
			else if (reqMethod.equals(DELETE)) {
				connection.setRequestMethod("DELETE");
			}
			
            // For error statuses HttpURLConnection throws IOException here, which the catch below
            // converts to a MeteringException carrying the response code.
            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder responseBuilder = new StringBuilder();

            String line;
            boolean firstLine = true;
            // Lines are joined with "\n" and the final line ending is dropped, so "a\r\nb\n"
            // becomes "a\nb".
            while ((line = reader.readLine()) != null) {
                if (!firstLine) {
                    responseBuilder.append("\n");
                } else {
                    firstLine = false;
                }
                responseBuilder.append(line);
            }
            reader.close();
            inputStream.close();

            int responseCode = connection.getResponseCode();

			// Any other status, such as 204 or a redirect, throws with the body text as the
			// message.
			if (responseCode == 200 || responseCode == 202 || responseCode == 201) {

                String resp = responseBuilder.toString();
				
				if (reqMethod.equals(GET)) {
					
					String nonce = connection.getHeaderField("nonce");
					 // A missing nonce, or one that differs from the nonce sent, fails with 401
					 // before the signature is checked.
					 if (nonce == null || !nonce.equals(jj)) {
						 throw new MeteringException(HttpURLConnection.HTTP_UNAUTHORIZED, "not allowed");	
					 }
					 
					String sgn = connection.getHeaderField("signature");
					if (sgn == null) {
						throw new MeteringException(HttpURLConnection.HTTP_UNAUTHORIZED, "not allowed");
					}
					
					byte[] d1 = resp.getBytes("utf8");
					if (d1 == null) {
						throw new MeteringException(HttpURLConnection.HTTP_UNAUTHORIZED, "not allowed");
					}
					
					byte[] d2 = maccd.getBytes("utf8");
					byte[] d3 = guid.getBytes("utf8");
					// Concatenation order is body, then timestamp, then UUID; the signature is
					// compared over exactly this byte sequence.
					byte[] dd = new byte[d1.length + d2.length + d3.length];
					System.arraycopy(d1, 0, dd, 0, d1.length);				
					System.arraycopy(d2, 0, dd, d1.length, d2.length);
					System.arraycopy(d3, 0, dd, d1.length + d2.length, d3.length);
					
					String shh = requestSigner.computeSignature(dd);
					if (!shh.equals(sgn)) {
						throw new MeteringException(HttpURLConnection.HTTP_UNAUTHORIZED, "not allowed");
					}
				}
				
				return resp;
            } else {
                throw new MeteringException(responseCode, responseBuilder.toString());
            }
        } catch (MeteringException me) {
			throw me;
		} catch (IOException ioe) {
            // getResponseCode can itself throw IOException here, which then leaves the method.
            if (connection != null) {
                int responseCode = connection.getResponseCode();
                throw new MeteringException(responseCode, ioe.getMessage());
            } else {
                throw ioe;
            }
        } catch (Exception ex) {
        	// Any other failure, such as a runtime exception, becomes code 999 with its message.
        	throw new MeteringException(999, ex.getMessage());
        }
    }

    /**
     * Clears the map, signs the body text into it and copies each entry into a request header. It
     * does nothing when there is no signer.
     */
    private void applyHeaders(Map<String, String> ha, HttpsURLConnection connection, Object obj) {
    	if (requestSigner != null) {
				ha.clear();
            	requestSigner.signRequest(new StringBuilder((String) obj), ha);
                for(String key : ha.keySet())
                {
                	connection.setRequestProperty(key, ha.get(key));
                }
            }
    }
    
    /**
     * A null string becomes an empty parameter.
     */
    public static String toParam(String value) {
    	return identity(value == null ? "" : value);
	}
    
    /**
     * A null Integer throws NullPointerException, as do the Long and Boolean overloads below.
     */
    public static String toParam(Integer value) {
    	return identity(value.toString());
	}
    
    public static String toParam(Long value) {
    	return identity(value.toString());
	}
    
    public static String toParam(Boolean value) {
    	return identity(value.toString());
	}
    
    /**
     * Formats as year-month-day in the default time zone.
     */
    public static String toParam(Date value) {
    	String myFormat = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(myFormat);
    	return identity(formatter.format(value));
	}
    
    /**
     * Joins the elements' toString values with commas, so [1, 2, 3] gives "1,2,3" and an empty
     * list gives "".
     */
    public static String toParam(List cp) {
    	StringBuilder theCpStr = new StringBuilder();
        String result = "";
        for (Object cc : cp) {
        	theCpStr.append(cc.toString());
        	theCpStr.append(",");
        }
        if (theCpStr.indexOf(",") != -1) {
        	result = theCpStr.substring(0, theCpStr.lastIndexOf(","));
        }
        return identity(result);
	}

	private static String identity(String value) {
		return value;
	}    

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		  enabled = value;
	}
}
