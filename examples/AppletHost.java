/*
 * Example host for the applets DetectVM, unnamed.SettingsApplet and unnamed.SignNEncrApplet: it
 * does the browser's part (a browser with the Java Plug-in can't be had) and no more. It creates
 * the applet, gives it the page's parameters through an AppletStub and AppletContext, calls init
 * and start, then the applet methods that the page's JavaScript calls, and prints what the applet
 * hands to the page: the javascript: URLs it shows and, through the JSObject stand-in, the members
 * it sets and the functions it calls. The plug-in's user home and JRE are the folders home and jre
 * that it makes in the folder given, never the machine's own.
 *
 *   java AppletHost <folder> <applet class> [parameter=value ...] [method(arg,arg) ...]
 */
import java.io.File;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

import netscape.javascript.JSObject;

public class AppletHost {
  static {
    // The browser runs a javascript: URL in the page; this host prints it (showDocument).
    URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("javascript") ? null : new URLStreamHandler() {
      protected URLConnection openConnection(URL url) {
        throw new UnsupportedOperationException(url.toString());
      }
    });
  }

  public static void main(String[] args) throws Exception {
    java.security.Security.getProviders(); // the JDK reads its own java.home for these first
    new java.util.Date().toString();
    for (String folder : new String[] {"home", "jre"})
      new File(args[0], folder).mkdirs();
    System.setProperty("user.home", new File(args[0], "home").getAbsolutePath());
    System.setProperty("java.home", new File(args[0], "jre").getAbsolutePath());
    Applet applet = (Applet) Class.forName(args[1]).getDeclaredConstructor().newInstance();
    Map<String, String> parameters = new HashMap<>();
    int i = 2;
    for (; i < args.length && !args[i].matches("\\w+\\(.*\\)"); i++)
      parameters.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
    ClassLoader loader = AppletHost.class.getClassLoader();
    AppletContext context = (AppletContext) Proxy.newProxyInstance(loader, new Class<?>[] {AppletContext.class}, (p, m, a) -> {
      if (m.getName().equals("showDocument"))
        System.out.println("page runs " + a[0]);
      return null;
    });
    applet.setStub((AppletStub) Proxy.newProxyInstance(loader, new Class<?>[] {AppletStub.class}, (p, m, a) ->
        switch (m.getName()) {
          case "getParameter" -> parameters.get(a[0]);
          case "getAppletContext" -> context;
          case "isActive" -> true;
          default -> null;
        }));

    // The page: a top window (its own parent) whose document holds the form named by FormName.
    JSObject window = JSObject.getWindow(applet);
    window.setMember("name", "");
    window.setMember("parent", window);
    JSObject document = new JSObject("window.document");
    window.setMember("document", document);
    String form = parameters.get("FormName");
    if (form != null) {
      JSObject formObject = new JSObject("window.document." + form);
      document.setMember(form, formObject);
      formObject.setMember("ZElockSignature", new JSObject(formObject + ".ZElockSignature"));
    }
    JSObject.handed.clear();

    applet.init();
    applet.start();
    printHanded();
    for (; i < args.length; i++) {
      String name = args[i].substring(0, args[i].indexOf('('));
      String inside = args[i].substring(name.length() + 1, args[i].length() - 1);
      Object[] values = inside.isEmpty() ? new Object[0] : inside.split(",", -1);
      for (Method method : applet.getClass().getMethods())
        if (method.getName().equals(name) && method.getParameterCount() == values.length)
          System.out.println("page calls " + args[i] + " -> " + method.invoke(applet, values));
      printHanded();
    }
  }

  static void printHanded() {
    for (String entry : JSObject.handed)
      System.out.println("page gets " + entry);
    JSObject.handed.clear();
  }
}
