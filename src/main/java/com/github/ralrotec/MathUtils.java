package com.github.ralrotec;

/**
 * A class of static methods providing miscellaneous, general-purpose mathematical functions.
 */
class MathUtils {

  /**
   * Constrains a value so that it lies between a high value and a low value.
   * For example, {@code constrain(x, a, b)} is equivalent to the following:
   * <pre>             if (x < a) return a;
   * else if (x > b) return b;
   * else return x.</pre>
   * @param value The value to constrain.
   * @param low The low value of the range in which to constrain.
   * @param high The high value of the range in which to constrain.
   * @return The constrained value.
   * @see MathUtils#constrain(int, int, int)
   */
  static float constrain(float value, float low, float high) {

    // A NaN value fails both comparisons and comes back unchanged. The low test runs first, so
    // when low exceeds high, constrain(3, 5, 2) returns 5.
    if(value < low)
      return low;
    else if(value > high)
      return high;
    else
      return value;
  }

  /**
   * Constrains a value so that it lies between a high value and a low value.
   * For example, {@code constrain(x, a, b)} is equivalent to the following:
   * <pre>             if (x < a) return a;
   * else if (x > b) return b;
   * else return x.</pre>
   * @param value The value to constrain.
   * @param low The low value of the range in which to constrain.
   * @param high The high value of the range in which to constrain.
   * @return The constrained value.
   * @see MathUtils#constrain(float, float, float)
   */
  static int constrain(int value, int low, int high) {

    // With low above high, values below low give low and the rest give high: constrain(9, 5, 2)
    // returns 2.
    if(value < low)
      return low;
    else if(value > high)
      return high;
    else
      return value;
  }
}
