/*
 * Checked exception type whose instances carry only a caller-supplied message.
 */
package cz.mivovik.lekarny.ws;

public class WebServiceException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public WebServiceException(String s){
		super(s);
	}

}
