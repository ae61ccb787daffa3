package jad.pnr.status;

/**
 * Method codes passed to RestClient.execute; the app only uses GET.
 */
public class Urls {
	
	/** URLS with different methods - HTTP */
	public final static int GET = 0;
	public final static int POST = 1;
	public final static int PUT = 2;

}
