/*
 * Static helpers that send HTTP GET and POST requests and return the response body as text,
 * optionally parsed into org.json arrays or objects. Each overload without a CredentialsProvider
 * passes null to the fuller overload. Every request builds its own DefaultHttpClient, so no
 * connection or auth state is shared between calls. Both request paths end in
 * convertResponseToString, which reads the body as UTF-8 line by line.
 */
package cz.mivovik.lekarny.ws;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.auth.AuthScope;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.CredentialsProvider;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.BasicCredentialsProvider;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {

	public static JSONArray getJsonArray(String url) throws JSONException, IOException{
		return RestClient.getJsonArray(url, null);
	}
	
	/**
	 * Throws JSONException when the body does not parse as a JSON array, for example when the
	 * server returns an object.
	 */
	public static JSONArray getJsonArray(String url, CredentialsProvider credentialsProvider) throws JSONException, IOException{
		return new JSONArray(RestClient.getJson(url, credentialsProvider));
	}
	
	public static JSONObject getJsonObject(String url) throws JSONException, IOException{
		return RestClient.getJsonObject(url, null);
	}
	
	public static JSONObject getJsonObject(String url, CredentialsProvider credentialsProvider) throws JSONException, IOException{
		return new JSONObject(RestClient.getJson(url, credentialsProvider));
	}
	
	public static String getJson(String url)throws IOException {
		return RestClient.getJson(url, null);
	}
	
	public static String getJson(String url, CredentialsProvider credentialsProvider) throws IOException {
		
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // With null, setCredentialsProvider is skipped and the caller supplies no credentials for
        // this request.
        if(credentialsProvider!=null)
        	httpClient.setCredentialsProvider(credentialsProvider);
        HttpGet httpGet = new HttpGet(url);
 
        HttpResponse httpResponse = httpClient.execute(httpGet);
        
        int statusCode = httpResponse.getStatusLine().getStatusCode();
		// Only a 2xx status reaches body reading; a 404, for example, throws HttpResponseException
		// carrying 404 and the reason phrase, and the body is never read.
		if (statusCode < 200 || statusCode >= 300) {
		    throw new HttpResponseException(statusCode, httpResponse.getStatusLine().getReasonPhrase());
		}
        
        return RestClient.convertResponseToString(httpResponse);
	}
	
	public static String postData(String url, HttpEntity entity) throws IOException {
		return RestClient.postData(url, entity, null);
	}

	
	public static String postData(String url, HttpEntity entity, CredentialsProvider credentialsProvider) throws IOException {
		
        DefaultHttpClient httpClient = new DefaultHttpClient();
        if(credentialsProvider!=null)
        	httpClient.setCredentialsProvider(credentialsProvider);
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(entity);
 
        // The status code is not examined on this path, so whatever body the server sends, with
        // any status, is returned as the string.
        HttpResponse httpResponse = httpClient.execute(httpPost);
        
        return RestClient.convertResponseToString(httpResponse);
	}

	public static String postData(String url, String data) throws IOException {
		return RestClient.postData(url, data, null);
	}
	
	
	public static String postData(String url, String data, CredentialsProvider credentialsProvider) throws IOException {
		// The string is sent as a UTF-8 encoded entity.
		return RestClient.postData(url, new StringEntity(data, "UTF-8"), credentialsProvider);
	}
	
	public static CredentialsProvider getBasicCredentialsProvider(String username, String password){
		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		// The credentials apply to any host and port, so they are offered to whichever server asks
		// for authentication.
		credentialsProvider.setCredentials(
				new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
				new UsernamePasswordCredentials(username, password));
		return credentialsProvider;
	}
	
	private static String convertResponseToString(HttpResponse httpResponse) throws IOException {
		
        InputStream inputStream = httpResponse.getEntity().getContent();
        BufferedReader bufferedReader    = new BufferedReader( new InputStreamReader(inputStream,"UTF-8"   ), 8);
        StringBuilder stringBuilder = new StringBuilder();
 
        String bufferedStrChunk = null;
 
        // readLine drops each line terminator and the loop appends "\n", so "a\r\nb" comes back as
        // "a\nb\n", while an empty body gives "".
        while((bufferedStrChunk = bufferedReader.readLine()) != null){
            stringBuilder.append(bufferedStrChunk + "\n");
        }
        inputStream.close();
        return stringBuilder.toString();
	}
	
	/**
	 * Unlike the static helpers, this is an instance method; the Integer is unboxed for the
	 * comparison, so only 1 gives true, 0 or 2 give false, and null throws NullPointerException.
	 */
	public Boolean getBoolean(Integer i){
		return i==1? true : false;
	}

}
