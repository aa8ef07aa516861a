/*
 * Stand-in for netscape.javascript.JSObject of the browser's Java Plug-in (LiveConnect): the
 * page's window object is a host object that can't be had. The JDK's module jdk.jsobject has no
 * getWindow(Applet), so this class stands in its place (javac and java run with --limit-modules
 * leaving jdk.jsobject out; see the README). An object is a plain set of named members that the
 * host page sets up; what the applet hands to the page (members set, functions called) is kept in
 * the order given, for the host to print.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSObject {
  /** What was handed to the page, e.g. window.document.f.ZElockSignature.Value = "x", window.fun1("x"). */
  public static final List<String> handed = new ArrayList<>();
  private static final Map<Applet, JSObject> windows = new HashMap<>();

  private final String name;
  private final Map<String, Object> members = new HashMap<>();

  public JSObject(String name) {
    this.name = name;
  }

  /** The window of the page holding the applet. */
  public static JSObject getWindow(Applet applet) {
    return windows.computeIfAbsent(applet, a -> new JSObject("window"));
  }

  /** Evaluates a member name of this object, such as "name"; an absent member is undefined (null). */
  public Object eval(String expression) {
    return getMember(expression.trim());
  }

  public Object getMember(String member) {
    return members.get(member);
  }

  public void setMember(String member, Object value) {
    members.put(member, value);
    handed.add(name + "." + member + " = " + text(value));
  }

  /** Calls a function of the page; the page's functions give no value back. */
  public Object call(String function, Object[] args) {
    handed.add(name + "." + function + "(" + String.join(", ", Arrays.stream(args).map(JSObject::text).toArray(String[]::new)) + ")");
    return null;
  }

  private static String text(Object value) {
    return value instanceof String ? '"' + (String) value + '"' : String.valueOf(value);
  }

  public String toString() {
    return name;
  }
}
