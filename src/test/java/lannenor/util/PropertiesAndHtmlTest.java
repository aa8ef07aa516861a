package lannenor.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import lannenor.util.htmlparser.HTMLParser;
import lannenor.util.htmlparser.HTMLParserException;
import lannenor.util.htmlparser.ParserListener;
import lannenor.util.htmlparser.TagNode;
import lannenor.util.htmlparser.TextNode;
import lannenor.util.propfile.FilePropertyUpdater;
import lannenor.util.propfile.PropertyEntry;
import testutil.MainRunner;

/** The properties-file rewriter and the HTML filter, from their mains and their calls. */
class PropertiesAndHtmlTest {

  @Test
  void propertyUpdaterMainReplacesAndAppendsKeys() throws Exception {
    File f = File.createTempFile("settings", ".props");
    Files.writeString(f.toPath(), "# settings\nCompany=Old\nother=1\n");
    FilePropertyUpdater.main(new String[] {f.getPath()});
    String text = Files.readString(f.toPath());
    assertTrue(text.startsWith("# settings\nCompany=Fabrikam\nother=1\n"), text);
    assertTrue(text.contains("logtype=15\n") && text.contains("Code=java\n"), text);
  }

  @Test
  void updateFileDropsTheKeysAskedFor() throws Exception {
    File f = File.createTempFile("settings", ".props");
    Files.writeString(f.toPath(), "a=1\nb=2\n");
    Vector remove = new Vector();
    remove.add("a");
    new FilePropertyUpdater().updateFile(f.getPath(), new PropertyEntry[] {new PropertyEntry("b", "3")}, remove);
    assertEquals("b=3\n", Files.readString(f.toPath()));
  }

  @Test
  void updateFileOnlyDroppingKeysAlsoDropsThemFromALeftoverTempFile() throws Exception {
    File f = File.createTempFile("settings", ".props");
    Files.writeString(f.toPath(), "a=1\nb=2\n");
    Files.writeString(new File(f.getPath() + "_tmp").toPath(), "a=9\nc=3\n");
    Vector remove = new Vector();
    remove.add("a");
    new FilePropertyUpdater().updateFile(f.getPath(), null, remove);
    assertEquals("b=2\nc=3\n", Files.readString(f.toPath()));
  }

  @Test
  void htmlParserMainCopiesInputToOutput() throws Exception {
    File dir = Files.createTempDirectory("html").toFile();
    String page = "<html><body><p class=\"x\">Hello <b>world</b></p><input value=\"it's\">after<!-- c --></body></html>\n"
        + "trailing text\n";
    Files.writeString(new File(dir, "input.htm").toPath(), page);
    MainRunner.run(dir, dir, "lannenor.util.htmlparser.HTMLParser");
    assertEquals(page, Files.readString(new File(dir, "output.htm").toPath()));
  }

  static String copy(HTMLParser parser, String html) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    parser.parse(new ByteArrayInputStream(html.getBytes("UTF-8")), out);
    return out.toString("UTF-8");
  }

  @Test
  void parserCopiesWhatStraddlesAReadBoundary() throws Exception {
    // Each document puts something across the end of the first 1024-byte read.
    String[] pages = {
        "x".repeat(1023) + "\u00e9<p>b</p>",
        "<a title=\"" + "y".repeat(1013) + ">z\">t</a>",
        "<!--" + "c".repeat(1019) + "--><p>after</p>",
        "<meta charset=\"UTF-8\">" + "z".repeat(1100) + "<p>\u00e9</p>"};
    for (String page : pages) {
      assertEquals(page, copy(new HTMLParser(), page));
    }
  }

  @Test
  void parserWritesWhatIsStillOpenAtTheEndOfInput() throws Exception {
    assertEquals("text<a href", copy(new HTMLParser(), "text<a href"));
    assertEquals("<p>x</p><!-- open-->", copy(new HTMLParser(), "<p>x</p><!-- open"));
  }

  @Test
  void listenerMayAddTextAndCommentNodesAndFinish() throws Exception {
    HTMLParser parser = new HTMLParser();
    parser.setListener(new ParserListener() {
      public void onTag(TagNode node) throws HTMLParserException {
        parser.addNodeFromText("ok", true, HTMLParser.TYPE_TEXT);
        parser.addNodeFromText("!-- note --", true, HTMLParser.TYPE_TEXT);
        // parse() clears the reporting flags, so they are set from here.
        parser.enableTextReporting();
        parser.enableCommentReporting();
      }
      public void onEndTag(String tag) { }
      public void onText(TextNode node) { parser.finish(); }
    });
    assertEquals("<br>\r\nok\r\n<!-- note -->hi<!-- c -->rest", copy(parser, "<br>hi<!-- c -->rest"));
  }

  @Test
  void listenerRewritesOnlyTheAllowedTags() throws Exception {
    HTMLParser parser = new HTMLParser();
    LinkedList tags = new LinkedList();
    tags.add("FORM");
    parser.setAllowedTags(tags);
    StringBuffer seen = new StringBuffer();
    parser.setListener(new ParserListener() {
      public void onTag(TagNode node) { node.setAttribute("action", "sign.jsp", false); seen.append(node.getName2()); }
      public void onEndTag(String tag) { seen.append("/" + tag); }
      public void onText(TextNode node) { }
    });
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    parser.parse(new ByteArrayInputStream("<p><form action=\"old\">x</form></p>".getBytes()), out);
    String html = out.toString();
    assertTrue(html.contains("action=\"sign.jsp\""), html);
    assertTrue(html.startsWith("<p>") && html.endsWith("</p>"), html);
    assertTrue(seen.toString().startsWith("form"), seen.toString());
  }
}
