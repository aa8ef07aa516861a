package lannenor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Exceptions made by name carry the stack of the exceptions before them. */
class ExceptionFactoryTest {

  @Test
  void createdExceptionCarriesThePreviousOnesStack() {
    Exception first = ExceptionFactory.createException("lannenor.TellusException", "cannot open store", 5, null);
    Exception second = ExceptionFactory.createException("lannenor.TellusException", "signing failed", 7, first);
    TellusException t = (TellusException) second;
    assertEquals("signing failed", t.getMessage());
    String hierarchy = t.getHierarchyMessage();
    assertTrue(hierarchy.indexOf("cannot open store") < hierarchy.indexOf("signing failed"), hierarchy);
    assertEquals(7, ((ExceptionFactory) t.getTellusExceptionStack().getLastException()).getErrorCode());
  }

  @Test
  void aPlainPreviousExceptionIsKeptBelowTheNewError() {
    TellusException t = (TellusException) ExceptionFactory.createException("lannenor.TellusException", "read failed", 1,
        new IOException("disk gone"));
    assertTrue(t.getHierarchyMessage().contains("disk gone"));
  }

  @Test
  void anUnknownClassFailsWithTheFactorysOwnError() {
    assertThrows(ErrorCreatingTellusException.class,
        () -> ExceptionFactory.createException("lannenor.NoSuchException", "x", 1, null));
  }
}
