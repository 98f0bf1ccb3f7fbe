/*
 * Holds two private helpers: one turns a time string into tenths as a byte, the other maps an
 * index to a fixed byte code, giving 7 for unmapped indices.
 */
package cn.com.dravavex.speedmaster.ui.mix;

public class MixController implements IMixView {


  /**
   * "0.5" gives 5; others must parse as whole numbers, so "3" gives 30, "1.5" throws
   * NumberFormatException.
   */
  private byte getTime(String time) {
    if (time.equals("0.5")) {
      return 5;
    }
    return (byte) (Integer.parseInt(time) * 10);
  }

  private byte getByte(int i) {
    int b = 7;
    switch (i) {
      case 0:
        b = 7;
        break;
      case 1:
        b = 87;
        break;
      case 2:
        b = 71;
        break;
      case 3:
        b = 103;
        break;
      case 6:
        b = -105;
        break;
      case 7:
        b = -121;
        break;
      case 8:
        b = -89;
    }
    return (byte) b;
  }
}
