package lannenor.security.csp.tellusCsp.signature;

/**
 * Signature TellusSHA256withRSA of TellusProvider.
 */
public class A extends TellusSignature {

	public A(){
		super("SHA256withRSA");
	}
}
