/*
 * Converts a JDBC ResultSet into an indented XML string using a SAX DataWriter: a resultSet root
 * holds one row element per record, each holding one element per column label that wraps a value
 * element. As a side effect, the column labels are appended comma-separated to the caller's
 * buffer. Reading starts at the cursor's current row and continues until next() returns false.
 */
package lannenor.application.dbseal.resultxml;

import com.megginson.sax.DataWriter;

import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class ResultSetToXml
{
    public ResultSetToXml()
	throws Exception {
	}

    public String toXml(ResultSet resultSet, StringBuffer colnames)
    throws Exception {

	IWaterMark mark = watermark;
	// the exception is created but never thrown
	InvalidWaterMarkException ime = new InvalidWaterMarkException("Invalid watermark for the class.");

	StringWriter sw = new StringWriter();
	DataWriter dw = new DataWriter(sw);

	dw.startDocument();

	dw.setIndentStep(2);
	dw.startElement("resultSet");

	// get the table's metadata
	ResultSetMetaData meta = resultSet.getMetaData();

	// get the number of columns
	int colCount = meta.getColumnCount();

	boolean lineEnd= true;

	// getRow is 0 when there is no current row, so next() moves onto the first row; an empty
	// result then yields an empty resultSet element. A positive row number keeps the current row
	// as the first one emitted.
	int rNum = resultSet.getRow();

	Logger.log("lannenor.application.dbseal.common", "ToXMLOutput.pj", "info", "checking if before first record as rown number "+rNum, 78);
		if (rNum <= 0)
		{
			Logger.log("lannenor.application.dbseal.common", "ToXMLOutput.pj", "info", "before first record", 81);
			lineEnd = resultSet.next();
		}

		if(lineEnd)
		{

			do
			{
				String colNumStr;
				int colNum;
				Object tmp;
				String value;

				dw.startElement("row");
				for (int i = 0; i < colCount; i++)
				{
					tmp = resultSet.getObject(i+1);

					if (resultSet.wasNull())
					{
					   tmp = null;
					}

					colNumStr = meta.getColumnLabel(i+1);
					// column names are collected from the first row only
					if (lineEnd)
					{
						colnames.append(colNumStr);
					
						
   						// Three columns A, B, C append "A,B,C" with no trailing comma; the buffer
   						// is never cleared, so a reused buffer accumulates labels.
   						if (i != colCount-1)
						{
							colnames.append(",");
						}
					}

					dw.startElement(colNumStr);

					// SQL NULL is written as the text "No value", which cannot be told apart from
					// a stored string with that content.
					if(tmp != null)
						{
							value = tmp.toString();
							dw.dataElement("value", value);
						}
					else
						{
							value = "No value";
							dw.dataElement("value", value);
						}
					dw.endElement(colNumStr);
				}
				lineEnd = false;
				dw.endElement("row");
			}
			while(resultSet.next());
		}
	dw.endElement("resultSet");
	dw.endDocument();

	return sw.toString();
    }
    static class ResultSetToXmlHolder {};

    static ResultSetToXmlHolder holder = new ResultSetToXmlHolder();
    public static String outerClassName = holder.getClass().getDeclaringClass().getName();
    static Class watermarkClass = null;

	public static IWaterMark watermark = null;

	static {
		try {
			//Get and Verify WaterMarking
			watermarkClass = new WMDummy().checkwm();
			//Get and Instantiate the watermarked class
			watermark = (IWaterMark)watermarkClass.newInstance();
		}
		catch(Exception ex)
		{
			InvalidWaterMarkException ime = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}
}
