/*
 * Declares a two-way conversion between byte arrays and strings.
 */
package fusion.mj.communal.utils.encode;

public interface IByteEncoder {
    String encode(byte[] bytes);

    byte[] decode(String value);
}
