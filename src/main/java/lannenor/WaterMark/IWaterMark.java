/*
 * Watermark contract; its interface fields are implicitly constant false values.
 */
package lannenor.WaterMark;

public interface IWaterMark
{
	boolean m_bValid = false;
	boolean trial = false;
	void SetWMString(String s,String s2);
	String getTellusEncrPass();
}
