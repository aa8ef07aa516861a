package lannenor.security.csp.tellusCsp.signature;

/**
 * Signature TellusSHA384withRSA of TellusProvider.
 */
public class C extends TellusSignature {

	public C(){
		super("SHA384withRSA");
	}
}
