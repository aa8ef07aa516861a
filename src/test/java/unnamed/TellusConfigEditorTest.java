package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.MainRunner;

/** TellusConfigEditor edits tellus.provider and tellus.servercfg in their fixed layouts. */
class TellusConfigEditorTest {
  @TempDir File work;

  static Properties load(File f) throws Exception {
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
    return p;
  }

  @Test
  void mainWritesBothVariantsTemplateLinesFirst() throws Exception {
    File l = new File(work, "c:\\temp\\1\\l"), w = new File(work, "c:\\temp\\1\\w");
    l.mkdirs();
    w.mkdirs();
    Files.writeString(new File(l, "tellus.provider").toPath(), "tellus.provider.count=0\n");
    Files.writeString(new File(w, "tellus.provider").toPath(), "");
    Files.writeString(new File(l, "tellus.servercfg").toPath(), "tellus.server.ThreshHoldTime=500\n");

    MainRunner.run(work, work, "unnamed.TellusConfigEditor");

    List<String> lines = Files.readAllLines(new File(l, "tellus.provider").toPath());
    assertEquals("#count of providers supported by tellus.", lines.get(0));
    assertEquals("jordan=miller", lines.get(lines.size() - 1));
    assertTrue(lines.indexOf("tellus.provider.1.parameter.1=/home/username") < lines.indexOf("jordan=miller"));
    Properties two = load(new File(w, "tellus.provider"));
    assertEquals("D:\\TEMP\\JORDAN", two.getProperty("tellus.provider.2.parameter.1"));
    assertEquals("IE", two.getProperty("tellus.provider.1"));
    Properties cfg = load(new File(l, "tellus.servercfg"));
    assertEquals("jordan", cfg.getProperty("tellus.server.validation.provider.1"));
    assertEquals("500", cfg.getProperty("tellus.server.ThreshHoldTime"));
    assertFalse(Files.readString(new File(l, "tellus.servercfg").toPath()).contains("null"));
  }

  @Test
  void savedValuesReadBackAndMissingOnesFail() throws Exception {
    Files.writeString(new File(work, "svrinstl.cfg").toPath(), "");
    TellusConfigEditor editor = new TellusConfigEditor();
    Object cfg = editor.openConfig(work.getPath(), "svrinstl.cfg");
    editor.setVariant(cfg, 1);
    editor.putProperty(cfg, "tellus.webserver.instldir", "C:\\web server\\lib");
    editor.putProperty(cfg, "tellus.webserver.owner", "J\u00fcrgen \u20ac");
    editor.saveConfig(cfg);

    cfg = editor.openConfig(work.getPath(), "svrinstl.cfg");
    assertEquals("C:\\web server\\lib", editor.getRequiredProperty(cfg, "tellus.webserver.instldir"));
    assertEquals("J\u00fcrgen \u20ac", editor.getRequiredProperty(cfg, "tellus.webserver.owner"));
    assertThrows(Exception.class, () -> editor.getRequiredProperty(editor.openConfig(work.getPath(), "svrinstl.cfg"), "absent"));
    assertThrows(Exception.class, () -> editor.openConfig(work.getPath(), "missing.cfg"));
  }
}
