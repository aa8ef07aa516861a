/*
 * Base exception type that keeps a TellusExceptionStack of ExceptionFactory errors and earlier
 * exceptions alongside the usual message. Each constructor sets the message through super, logs an
 * INF record through Logger, and creates a stack or takes one from the caller, then pushes onto
 * it. getHierarchyString and getHierarchyMessage turn that stack into text. A static initializer
 * asks WMDummy.checkwm for a class and stores a new instance of it in _wmobj.
 */
package lannenor;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * パッケージ:lannenor
 *
 * 例外のベースクラス
 */

public class TellusException
	extends java.lang.Exception implements TellusExceptionHolder{

	// ------------------------------------------------------------------------
	// クラス名取得処理
	//
	// 各クラスファイルに一律でコピーしてあるので修正時は
	// すべてのクラスに対して修正を行う！
	// ------------------------------------------------------------------------
	static ClassRef classRef  = new ClassRef();
	/**
	 * Its getDeclaringClass is the enclosing class, so _className becomes
	 * "lannenor.TellusException" without writing the name as a literal.
	 */
	static class ClassRef {};
	public static String _className = classRef.getClass().getDeclaringClass().getName();
	// ------------------------------------------------------------------------

	// ------------------------------------------------------------------------
	// ウォーターマーククラス取得処理
	//
	// 各クラスファイルに一律でコピーしてあるので修正時は
	// すべてのクラスに対して修正を行う！
	// ------------------------------------------------------------------------
	static Class wmClass = null;
	public static IWaterMark _wmobj = null;
	static {
		try {
			// checkwm returns a Class, which is instantiated through its no-argument constructor
			// and cast to IWaterMark; any exception leaves _wmobj null.
			wmClass = (new WMDummy()).checkwm();
			_wmobj = (IWaterMark)wmClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}
	// ------------------------------------------------------------------------


	TellusExceptionStack stack = null;

	/**
	 *
	 * TellusException () - 引数なし
	 *
	 */
	public TellusException() {
		// Calls the no-arg constructor of Exception.
		super();
		// ------------------------------------------------------------------------
		// ウォーターマークのチェック
		// ------------------------------------------------------------------------
		IWaterMark wm = _wmobj;
		if(0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		// This constructor starts with an empty stack, so getHierarchyString returns "" for such
		// an exception.
		stack = new TellusExceptionStack();

		Logger.log("lannenor",
						 "TellusException.pj",
						 "INF",
							 "Default",
						 54);

	    return;
	}

	/**
	 *
	 * TellusException (引数１つ)
	 *
	 */
	public TellusException( String arg1 ) {
		super(arg1);

		Logger.log("lannenor",
						 "TellusException.pj",
						 "INF",
						 "Argument : " + arg1,
						 64);
		// ------------------------------------------------------------------------
		// ウォーターマークのチェック
		// ------------------------------------------------------------------------
		IWaterMark wm = _wmobj;
		if(0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		// The plain message is wrapped in an ExceptionFactory, so the stack holds exactly one
		// entry.
		ExceptionFactory tellusErrObj = new ExceptionFactory(arg1);

		stack = new TellusExceptionStack();
		stack.push(tellusErrObj);

		return;
	}

	public TellusException(ExceptionFactory tellusErrObj) {
		// tellusErrObj must be non-null, since its getMessage is called before anything else.
		super(tellusErrObj.getMessage());

		Logger.log("lannenor",
						 "TellusException.pj",
						 "INF",
						 "Argument : TellusError",
						 79);
		// ------------------------------------------------------------------------
		// ウォーターマークのチェック
		// ------------------------------------------------------------------------
		IWaterMark wm = _wmobj;
		if(0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}


		stack = new TellusExceptionStack();
		stack.push(tellusErrObj);
	    return;
	}

	/**
	 *
	 * TellusException (内部にエラーコードあり)
	 *
	 */
	public TellusException( String arg1, int arg2 ) {
		super(arg1);

		Logger.log("lannenor",
						 "TellusException.pj",
						 "INF",
						 "Argument : " + arg1 + " int : " + arg2,
						 92);
		// ------------------------------------------------------------------------
		// ウォーターマークのチェック
		// ------------------------------------------------------------------------
		IWaterMark wm = _wmobj;
		if(0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		// The error code is passed to ExceptionFactory together with the message.
		ExceptionFactory tellusErrObj = new ExceptionFactory(arg1, arg2 );

		stack = new TellusExceptionStack();
		stack.push(tellusErrObj);
	    return;
	}

	public TellusException(ExceptionFactory tellusErrObj, Exception prevException ) {
		super(tellusErrObj.getMessage());

		Logger.log("lannenor",
						 "TellusException.pj",
						 "INF",
						 "Argument : TellusError &  prevException ",
						 108);
		// ------------------------------------------------------------------------
		// ウォーターマークのチェック
		// ------------------------------------------------------------------------
		IWaterMark wm = _wmobj;
		if(0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}


		stack = new TellusExceptionStack();
		// prevException is pushed first, so tellusErrObj is on top: getLastException returns
		// tellusErrObj, while the hierarchy text lists prevException first.
		stack.push(prevException);
		stack.push(tellusErrObj);
	}


	/**
	 * Tellus Exception コンストラクタ
	 *
	 * @param tellusErrObj
	 * @param tellusExcObj
	 */
	public TellusException(ExceptionFactory tellusErrObj, TellusExceptionStack tellusExcObj) {
			super(tellusErrObj.getMessage());

			Logger.log("lannenor",
						 "TellusException.pj",
						 "INF",
						 "Argument : tellusErrObj &  tellusExcObj ",
						 125);
			// ------------------------------------------------------------------------
			// ウォーターマークのチェック
			// ------------------------------------------------------------------------
			IWaterMark wm = _wmobj;
			if(0 == 0) {
				new InvalidWaterMarkException("Invalid watermark for the class.");
			}

			// The caller's stack is used as it is and then modified, so the push below also shows
			// up in the stack the caller holds; it must be non-null.
			this.stack = tellusExcObj;
			this.stack.push(tellusErrObj);

	}



	public TellusExceptionStack getTellusExceptionStack() {
		Logger.log("lannenor",
						 "TellusException.pj",
						 "INF",
						 "Argument : getTellusExceptionStack",
						 136);
		// Returns the live stack, so a push or pop by the caller changes what the hierarchy
		// methods of this exception report.
		return this.stack;
	}


	/**
	 * 詳細メッセージのつなぎあわせ
	 */
	public String getHierarchyString() {
		// Contains one CRLF-terminated line per stack entry, with the first-pushed entry first.
		String hierarchyMessage = stack.getHierarchyString();

		Logger.log("lannenor",
						 "TellusException.pj",
						 "INF",
						 "getHierarchyString : " + hierarchyMessage,
						 144);
		return hierarchyMessage;
	}

	public String getHierarchyMessage() {
		// Uses each entry's getMessage instead of toString, so the class names that toString
		// normally prefixes are left out.
		return stack.getHierarchyMessage();
	}


}
