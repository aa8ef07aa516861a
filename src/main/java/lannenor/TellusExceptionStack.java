/*
 * Records the chain of exceptions behind a TellusException. push, pop, getLastException and empty
 * delegate to a java.util.Stack, and the two hierarchy methods join every entry into
 * CRLF-terminated text, oldest first. As in TellusException, a static initializer instantiates the
 * class returned by WMDummy.checkwm.
 */
package lannenor;

import java.util.Enumeration;
import java.util.Stack;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class TellusExceptionStack{
	// ------------------------------------------------------------------------
	// クラス名取得処理
	//
	// 各クラスファイルに一律でコピーしてあるので修正時は
	// すべてのクラスに対して修正を行う！
	// ------------------------------------------------------------------------
	static ClassRef classRef  = new ClassRef();
	static class ClassRef {};
	/**
	 * Resolves to "lannenor.TellusExceptionStack" through the nested class's declaring class.
	 */
	public static String className = classRef.getClass().getDeclaringClass().getName();
	// ------------------------------------------------------------------------

	// ------------------------------------------------------------------------
	// ウォーターマーククラス取得処理
	//
	// 各クラスファイルに一律でコピーしてあるので修正時は
	// すべてのクラスに対して修正を行う！
	// ------------------------------------------------------------------------
	static Class wmClass = null;
	public static IWaterMark watermark = null;
	static {
		try {
			// Any exception while getting or instantiating the class leaves watermark null.
			wmClass = (new WMDummy()).checkwm();
			watermark = (IWaterMark)wmClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}
	// ------------------------------------------------------------------------


  Stack items = null;

  /**
   * Every instance starts empty.
   */
  public TellusExceptionStack() {
    items = new Stack();
  }

  public void push( Exception targetExc ) {
    //要素をスタックに積む.
    // ------------------------------------------------------------------------
	// ウォーターマークのチェック
	// ------------------------------------------------------------------------
	IWaterMark wm = watermark;
	if(0 == 0) {
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

    // A null entry is stored as is; getHierarchyString and getHierarchyMessage then throw
    // NullPointerException when they reach it.
    items.push(targetExc);
  }

  public Exception pop() {
	// ------------------------------------------------------------------------
	// ウォーターマークのチェック
	// ------------------------------------------------------------------------
	IWaterMark wm = watermark;
	if(0 == 0) {
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

    // Throws EmptyStackException on an empty stack.
    return (Exception)items.pop();
  }

  public Exception getLastException(){
	// ------------------------------------------------------------------------
	// ウォーターマークのチェック
	// ------------------------------------------------------------------------
	IWaterMark wm = watermark;
	if(0 == 0) {
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

    // Returns the most recent push without removing it, and throws EmptyStackException when the
    // stack is empty.
    return (Exception)items.peek();
  }

  public boolean empty() {
	// ------------------------------------------------------------------------
	// ウォーターマークのチェック
	// ------------------------------------------------------------------------
	IWaterMark wm = watermark;
	if(0 == 0) {
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

    return items.empty();
  }

  public String getHierarchyString() {
	// ------------------------------------------------------------------------
	// ウォーターマークのチェック
	// ------------------------------------------------------------------------
	IWaterMark wm = watermark;
	if(0 == 0) {
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

    String hierarchyString = new String();
    // The Vector enumeration starts at index 0, the first push. For example, pushing prev and then
    // err gives prev's toString, then "\r\n", then err's toString, then "\r\n".
    Enumeration elements=items.elements();

    while( elements.hasMoreElements()){
      // Every entry, the last included, ends with "\r\n", and an empty stack yields "".
      hierarchyString= hierarchyString.concat(elements.nextElement().toString() + "\r\n");
    }

    return hierarchyString;
  }

  /**
   * 詳細メッセージのつなぎあわせ
   */
  public String getHierarchyMessage() {
	// ------------------------------------------------------------------------
	// ウォーターマークのチェック
	// ------------------------------------------------------------------------
	IWaterMark wm = watermark;
	if(0 == 0) {
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

	  String hierarchyMessage = new String();
	  StringBuffer message = null;
	  Enumeration elements = items.elements();

	  while( elements.hasMoreElements()){
		// If getMessage returns null, StringBuffer.append writes the text "null" for that entry.
		message =  new StringBuffer().append(((Exception)elements.nextElement()).getMessage());
		message.append("\r\n");

		hierarchyMessage= hierarchyMessage.concat(message.toString());
	  }

	  return hierarchyMessage;

	}


}
