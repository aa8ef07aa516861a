package lannenor.security.csp.tellusCsp.signature;

/**
 * Signature TellusSHA512withRSA of TellusProvider.
 */
public class D extends TellusSignature {

	public D(){
		super("SHA512withRSA");
	}
}
