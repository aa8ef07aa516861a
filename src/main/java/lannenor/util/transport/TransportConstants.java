/*
 * Named integer constants shared through an interface, so its fields are implicitly public static
 * final. Several names hold the same value; for example, VALUE_2A, VALUE_2B and VALUE_2C are all
 * 2.
 */
package lannenor.util.transport;

public interface TransportConstants {

  final int VALUE_389   = 389;
  final int VALUE_2A   = 2;
  final int VALUE_3A   = 3;
  final int VALUE_4   = 4;
  final int VALUE_5   = 5;
  final int VALUE_8   = 8;
  final int VALUE_9   = 9;
  final int VALUE_10   = 10;
  final int VALUE_13   = 13;
  final int VALUE_17   = 17;
  final int VALUE_20   = 20;
  final int VALUE_0A   = 0;
  final int VALUE_1A   = 1;
  final int VALUE_2B   = 2;
  final int VALUE_0B   = 0;
  final int VALUE_1B   = 1;
  final int VALUE_2C   = 2;
  final int VALUE_3B   = 3;

  }
